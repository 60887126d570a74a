package fi.bralarel.lemonaid.activity.receipt.detail;

import android.view.View;

import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Reloads the receipt to check its status before offering to save. A load error shows a dialog
 * on the main thread that leaves the screen on OK.
 */
public final class ReceiptReloadClickListener implements View.OnClickListener {

    public final DetailActivity activity;
    public final String path;

    public ReceiptReloadClickListener(DetailActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        Disposable loadReceiptDisposable = RxReceiptService.get().loadReceipt(this.path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReceiptLoadedStatusConsumer(activity, path), new LoadErrorDialogConsumer(activity));
        this.activity.compositeDisposable.add(loadReceiptDisposable);
    }
}
