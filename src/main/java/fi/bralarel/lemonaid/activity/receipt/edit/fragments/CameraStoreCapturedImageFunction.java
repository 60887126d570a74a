/*
 * Combines the captured image bytes with the current receipt and user as an RxJava three-argument
 * function, and turns one capture into a stored image entry on that receipt. When all three inputs
 * are present and the camera's button still has a context, it builds a new change-set image and
 * writes the bytes to the app's files directory through the shared FileService. Unless the
 * max-images notice is showing, it then adds a thumbnail, appends the image to the receipt,
 * refreshes the preview and buttons, and pushes the receipt to the validation stream. The photo
 * trace is stopped afterwards, and the receipt Optional is passed on unchanged.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.FileService;
import fi.bralarel.lemonaid.service.FirebasePushIdGenerator;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.functions.Function3;

import java.util.Iterator;

public final class CameraStoreCapturedImageFunction implements Function3 {
    
    public final Camera boundCamera;
    
    public CameraStoreCapturedImageFunction(Camera boundCamera) {
        this.boundCamera = boundCamera;
    }
    
    @Override
    public Object apply(Object bytes,
                        Object receiptOptional,
                        Object userOptional) {
        byte[] imageBytes = (byte[]) bytes;
        Optional receiptValue = (Optional) receiptOptional;
        Optional userValue = (Optional) userOptional;
        // If any input is missing, all work is skipped, including stopping the trace, but the
        // receipt Optional is still returned unchanged.
        if (imageBytes != null && !receiptValue.isEmpty() && !userValue.isEmpty()) {
            Button takeAnotherImageButton = boundCamera.takeAnotherImageButton;
            // The button's context supplies the files directory and the thumbnail context below,
            // so without it nothing is written or shown.
            if (takeAnotherImageButton != null && takeAnotherImageButton.getContext() != null) {
                EditableReceipt receipt = (EditableReceipt) receiptValue.get();
                FirebaseUser user = (FirebaseUser) userValue.get();
                FirebaseReceiptChangeSetImage image = new FirebaseReceiptChangeSetImage();
                image.key = FirebasePushIdGenerator.generate();
                // o becomes one more than the current list size, and entries whose d is true are
                // counted too; with two images already listed, it is 3.
                image.o = receipt.images.size() + 1L;
                image.t = "jpg";
                try {
                    // True when every existing image is marked deleted
                    Iterator<FirebaseReceiptImage> iterator = receipt.images.iterator();
                    boolean noActiveImages;
                    while (true) {
                        if (!iterator.hasNext()) {
                            noActiveImages = true;
                            break;
                        }
                        Boolean deleted = iterator.next().d;
                        if (deleted == null || !deleted) {
                            noActiveImages = false;
                            break;
                        }
                    }
                    // Creates the shared FileService instance on first use, before it is needed
                    // for the write.
                    if (FileService.INSTANCE == null) {
                        FileService.INSTANCE = new FileService();
                    }
                    Long fileSize = FileService.INSTANCE.writeBase64ToDisk(boundCamera.takeAnotherImageButton.getContext()
                            .getFilesDir(), image, imageBytes);
                    // The kilobyte figure in the log uses integer division, so 2,560,000 bytes are
                    // logged as 2500kb.
                    Log.i("Camera", "Tiedoston koko webp: " + fileSize + " = " + fileSize.longValue() / 1024L + "kb.");
                    image.base64ByteSize = fileSize;
                    // When the max-images notice is shown instead, the file is still written, but
                    // the image is not added to the receipt.
                    if (boundCamera.maxImagesTextView.getVisibility() == View.GONE) {
                        boundCamera.addImageThumbnailWithoutButtonModifications(
                                boundCamera.takeAnotherImageButton.getContext(), imageBytes, user, receipt, image, true);
                        boundCamera.continueButtonBackground.setVisibility(View.VISIBLE);
                        boundCamera.continueButton.setVisibility(View.VISIBLE);
                        // The append comes before the preview, the button update and the
                        // validation emission, so all three receive the receipt already holding
                        // the new image.
                        receipt.images.add(image);
                        // noActiveImages was computed before the append, so it is true when this
                        // is the first image whose d is not true.
                        boundCamera.startFirstImagePreview(imageBytes, user, receipt, image, noActiveImages);
                        boundCamera.updateButtonVisibility(receipt, noActiveImages);
                        RxReceiptService.get().receiptValidationSource.onNext(receipt);
                    }
                } catch (Exception e) {
                    // A failure after the write leaves the file on disk without the image being
                    // appended; the failure is logged and reported to Crashlytics as a non-fatal
                    // exception.
                    Log.e("CAMERA", "Happened error during image conversion; ", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // The trace is stopped whether storing succeeded or failed, but only once the
                // input and context checks have passed.
                Trace takePhotoTrace = boundCamera.takePhotoTrace;
                if (takePhotoTrace != null) {
                    takePhotoTrace.stop();
                }
            }
        }
        return receiptValue;
    }
}
