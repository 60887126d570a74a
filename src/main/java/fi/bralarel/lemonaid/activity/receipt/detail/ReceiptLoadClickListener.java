/*
 * Starts a receipt load when a view is clicked and switches the result to the main thread. A
 * loaded receipt goes to ReceiptLoadedConsumer, which leads on to the edit check, and a failure
 * goes to LoadErrorDialogConsumer.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.view.View;

import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.FirebaseUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ReceiptLoadClickListener implements View.OnClickListener {

    public final DetailActivity activity;
    public final String path;
    public final FirebaseUtil.ReceiptPathComponents components;

    public ReceiptLoadClickListener(DetailActivity activity, String path, FirebaseUtil.ReceiptPathComponents components) {
        this.activity = activity;
        this.path = path;
        this.components = components;
    }

    @Override
    public void onClick(View v) {
        // A load error shows the error dialog on the main thread.
        Disposable loadReceiptDisposable = RxReceiptService.get().loadReceipt(this.path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReceiptLoadedConsumer(activity, components), new LoadErrorDialogConsumer(activity));
        // The subscription joins the activity's composite disposable, so disposing that set
        // cancels a load still in flight.
        this.activity.compositeDisposable.add(loadReceiptDisposable);
    }
}
