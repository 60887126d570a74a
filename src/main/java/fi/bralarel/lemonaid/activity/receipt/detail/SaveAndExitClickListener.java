/*
 * Loads the receipt again when save-and-exit is tapped, then saves it through ReceiptSaveFunction;
 * success goes to SaveCompleteConsumer and failure to SaveErrorDialogConsumer.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.content.DialogInterface;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

public final class SaveAndExitClickListener implements DialogInterface.OnClickListener {

    public final DetailActivity activity;
    public final String path;

    public SaveAndExitClickListener(DetailActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Single<Optional<EditableReceipt>> source = RxReceiptService.get().loadReceipt(this.path);
        // Unlike the load listeners, no observeOn is applied here; SaveCompleteConsumer posts its
        // own work to the main looper.
        Disposable disposable = source
                .flatMap(new ReceiptSaveFunction(activity))
                .subscribe(new SaveCompleteConsumer(activity), new SaveErrorDialogConsumer(activity));
        // Joining the activity's composite disposable lets the load-and-save chain be cancelled
        // together with the activity's other work.
        activity.compositeDisposable.add(disposable);
    }
}
