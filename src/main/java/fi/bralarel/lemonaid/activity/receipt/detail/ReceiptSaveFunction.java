/*
 * Used inside a flatMap to turn a loaded receipt into a save: the receipt is published as the
 * current change, then the service saves under the app's files directory.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class ReceiptSaveFunction implements Function<Optional<EditableReceipt>, Single<Optional<EditableReceipt>>> {

    public final DetailActivity activity;

    public ReceiptSaveFunction(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Single<Optional<EditableReceipt>> apply(Optional<EditableReceipt> receiptOptional) {
        // Calls get() without a check, so an empty optional must not reach this point.
        RxReceiptService.get().publishChange(receiptOptional.get());
        return RxReceiptService.get().saveReceipt(this.activity.getApplicationContext().getFilesDir(), true);
    }
}
