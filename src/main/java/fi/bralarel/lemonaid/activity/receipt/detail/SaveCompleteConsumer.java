/*
 * After a successful save, leaves the detail screen by posting a back press to the main looper.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.os.Handler;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

public final class SaveCompleteConsumer implements Consumer<Optional<EditableReceipt>> {

    public final DetailActivity activity;

    public SaveCompleteConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Optional<EditableReceipt> optionalEditableReceipt) {
        // The back press runs 40 milliseconds later rather than at once, and the saved receipt
        // passed in is not used.
        new Handler(this.activity.getBaseContext().getMainLooper()).postDelayed(() -> activity.onBackPressed(), 40);
    }
}
