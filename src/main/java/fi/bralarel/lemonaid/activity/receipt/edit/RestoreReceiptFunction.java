/*
 * Maps the emitted optional receipt to the receipt itself, first applying any saved instance state
 * from the bundle while keeping the receipt's key.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Function;

final class RestoreReceiptFunction implements Function {
    private final EditActivity activity;
    private final Bundle bundle;

    RestoreReceiptFunction(EditActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public Object apply(Object p) {
        final EditActivity that = this.activity;
        final Bundle localBundle = this.bundle;
        Optional<EditableReceipt> optRec = (Optional<EditableReceipt>) p;
        // get() assumes the optional holds a receipt.
        final EditableReceipt receipt = optRec.get();
        // The key is captured before restoring, because restoreInstanceState may overwrite it; if
        // the key ends up null, the loss is reported and the earlier value is put back.
        String key = receipt.key;
        if (localBundle != null) {
            that.restoreInstanceState(receipt, localBundle);
        }
        if (receipt.key == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Saved lost key!"));
            receipt.key = key;
        }
        return receipt;
    }
}
