package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;
import android.view.View;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The thumbnail's delete button: deletes the one image bound at construction.
 * CameraAddImageClickListener instead searches for the first image that is not deleted.
 */
public final class CameraUploadImageClickListener implements View.OnClickListener {
    public final Camera camera;

    public final FirebaseUser user;

    public final EditableReceipt receipt;

    public final FirebaseReceiptImage image;

    public CameraUploadImageClickListener(Camera camera, FirebaseUser user, EditableReceipt receipt,
            FirebaseReceiptImage image) {
        this.camera = camera;
        this.user = user;
        this.receipt = receipt;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        // The context is taken from takeAnotherImageButton, as in CameraAddImageClickListener.
        Context context = camera.takeAnotherImageButton.getContext();
        DeleteImageAction callback = new DeleteImageAction(receipt, image, user, context);
        // The delete runs on the io scheduler, and the completion runs on the main thread because
        // it updates views.
        Completable completable = Completable.fromAction(callback).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        CallbackCompletableObserver completableObserver = new CallbackCompletableObserver(
                CameraLogErrorConsumer.INSTANCE, new CameraDeleteCompleteAltAction(camera, receipt, image));
        completable.subscribe(completableObserver);
        // Tracked in compositeDisposable, so disposing that container drops the pending
        // completion.
        camera.compositeDisposable.add(completableObserver);
    }
}
