package fi.bralarel.lemonaid.activity.receipt.detail;

import android.os.Handler;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.util.FirebaseUtil;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReceiptLoadedConsumer implements Consumer<Optional<EditableReceipt>> {

    public final DetailActivity activity;
    public final FirebaseUtil.ReceiptPathComponents components;

    public ReceiptLoadedConsumer(DetailActivity activity, FirebaseUtil.ReceiptPathComponents components) {
        this.activity = activity;
        this.components = components;
    }

    @Override
    public void accept(Optional<EditableReceipt> receipt) {
        // The dialog or activity start in EditNavigationRunnable needs the main thread, so the work
        // is posted to the main looper.
        new Handler(this.activity.getBaseContext().getMainLooper())
                .post(new EditNavigationRunnable(activity, receipt, components));
    }
}
