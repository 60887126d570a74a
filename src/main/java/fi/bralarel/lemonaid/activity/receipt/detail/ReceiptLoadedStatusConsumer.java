/*
 * Receives a reloaded receipt and posts a ReceiptStatusDialogRunnable to the main looper, passing
 * the receipt and its path so the runnable can choose between the locked, hidden and save dialogs.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.os.Handler;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReceiptLoadedStatusConsumer implements Consumer<Optional<EditableReceipt>> {

    public final DetailActivity activity;
    public final String path;

    public ReceiptLoadedStatusConsumer(DetailActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void accept(Optional<EditableReceipt> receipt) {
        new Handler(this.activity.getBaseContext().getMainLooper())
                .post(new ReceiptStatusDialogRunnable(activity, receipt, path));
    }
}
