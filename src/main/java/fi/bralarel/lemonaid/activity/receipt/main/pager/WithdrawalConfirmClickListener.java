/*
 * Runs when the withdrawal confirmation is accepted. It loads the receipt at luk and saves it
 * through SaveReceiptFunction. On success it clears the holder's disposables with
 * ClearDisposablesConsumer; on failure it reports through WithdrawalErrorConsumer.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.content.DialogInterface;

import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.disposables.Disposable;

final class WithdrawalConfirmClickListener implements DialogInterface.OnClickListener {

    private final ListViewHolder holder;
    /**
     * The key is fixed when the dialog is built, so the withdrawal targets the row that was
     * clicked even if the list changes meanwhile.
     */
    private final String luk;

    /* package */ WithdrawalConfirmClickListener(final ListViewHolder holder,
                                                 final String luk) {
        this.holder = holder;
        this.luk = luk;
    }

    @Override
    public final void onClick(final DialogInterface innerDialog, final int id) {
        final ListViewHolder finalThis = holder;
        final String finalLuk = luk;

        // The subscription joins the holder's composite; ClearDisposablesConsumer later disposes
        // that same composite, this subscription included, once the save emits.
        final Disposable disposable = RxReceiptService.get().loadReceipt(finalLuk)
                .flatMap(new SaveReceiptFunction(finalThis))
                .subscribe(new ClearDisposablesConsumer(finalThis), new WithdrawalErrorConsumer(finalThis));

        // Disposable (fluent chain)
        finalThis.compositeDisposable.add(disposable);
    }
}
