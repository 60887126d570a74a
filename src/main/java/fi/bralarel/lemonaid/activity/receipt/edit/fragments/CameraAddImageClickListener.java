package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

/**
 * The retake button: deletes the first image of the current receipt that is not marked deleted,
 * then returns to the live camera. If there is no such image, it only resets the buttons and the
 * preview.
 */
public final class CameraAddImageClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraAddImageClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        // Any exception from the services or the subscription is reported to Crashlytics, and the
        // tap has no other effect.
        try {

            RxUserService userService = RxUserService.get();
            Optional<FirebaseUser> currentUserOpt = userService.getCurrentUser();

            RxReceiptService receiptService = RxReceiptService.get();
            Optional<EditableReceipt> currentReceiptOpt = receiptService.getCurrentEditableReceipt();
            // Without both a current user and a receipt being edited, the tap is ignored.
            if (currentUserOpt.isNotEmpty() && currentReceiptOpt.isNotEmpty()) {
                EditableReceipt currentEditableReceipt = currentReceiptOpt.get();
                FirebaseUser firebaseUser = currentUserOpt.get();
                List<FirebaseReceiptImage> images = currentEditableReceipt.images;
                // Stays true when images is null, empty or entirely deleted, which triggers the
                // fallback below.
                boolean finished = true;
                if (images != null) {
                    Iterator<FirebaseReceiptImage> iterator = images.iterator();
                    while (iterator.hasNext()) {
                        FirebaseReceiptImage image = iterator.next();
                        Boolean isDeleted = image.d;
                        // Handle only the first image that is not deleted
                        if (isDeleted == null || !isDeleted) {
                            finished = false;
                            DeleteImageAction callback = new DeleteImageAction(currentEditableReceipt, image, firebaseUser, camera.takeAnotherImageButton.getContext());
                            CallbackCompletableObserver completableObserver = new CallbackCompletableObserver(CameraLogErrorConsumer.INSTANCE, new CameraDeleteCompleteAction(camera, currentEditableReceipt, image));
                            // The delete runs on the io scheduler, and the completion runs on the
                            // main thread because it touches views.
                            Completable.fromAction(callback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(completableObserver);
                            // Tracked in compositeDisposable, so disposing that container drops
                            // the pending completion.
                            camera.compositeDisposable.add(completableObserver);
                            // At most one image is deleted per tap.
                            break;
                        }
                    }
                }
                if (finished) {
                    camera.updateButtonVisibility(currentEditableReceipt, false);
                    camera.stopFirstImagePreview();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
