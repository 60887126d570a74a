package fi.bralarel.lemonaid.activity.receipt.detail;

import android.view.View;

import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.FirebaseUtil;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * Loads the receipt at path and passes it to ReceiptLoadedConsumer, which decides whether the
 * editor may open.
 */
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
        // Errors go to RxJava's global error handler; this listener shows no dialog for them.
        Disposable loadReceiptDisposable = RxReceiptService.get().loadReceipt(this.path)
                .subscribe(new ReceiptLoadedConsumer(activity, components), Functions.ON_ERROR_MISSING);
        this.activity.compositeDisposable.add(loadReceiptDisposable);
    }
}
