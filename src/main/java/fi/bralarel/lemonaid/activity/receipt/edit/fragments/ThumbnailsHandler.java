/*
 * Callback from ImageService that adds a batch of processed images to a receipt on the camera
 * screen. Each tuple pairs an image entry (v1) with its bytes (v2). Entries are appended and
 * thumbnailed while the byte total stays within a limit, the passed-in BigDecimal may fill field
 * a, the images are renumbered, and the receipt is pushed to validation. Finally it starts or
 * stops the first-image preview, hides the busy views, updates the buttons, stops the trace and
 * clears imageInFlight.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;

import com.google.firebase.perf.metrics.Trace;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.ImageService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Tuple;

import java.math.BigDecimal;
import java.util.List;

public final class ThumbnailsHandler implements ImageService.DoWithImagesHandler {
    
    public final Camera boundCamera;
    
    public final EditableReceipt boundReceipt;
    
    public final FirebaseUser boundUser;
    
    public final Trace boundTrace;
    
    public ThumbnailsHandler(Camera boundCamera, EditableReceipt boundReceipt,
            FirebaseUser boundUser, Trace boundTrace) {
        this.boundCamera = boundCamera;
        this.boundReceipt = boundReceipt;
        this.boundUser = boundUser;
        this.boundTrace = boundTrace;
    }
    
    @Override
    public void run(List arrayList,
                    BigDecimal bigDecimal,
                    long value) {
        Log.e("KAMERA", "ADDING THUMBNAILS");
        for (Tuple tuple : (List<Tuple>) arrayList) {
            // The camera is asked for the total again for each tuple, after earlier tuples may
            // have been appended. With 6,500,000 bytes already pending, a 600,000-byte image gives
            // 7,100,000 and is skipped, while a 400,000-byte image is added.
            long totalSizeOfImagesToBeAddedInBytes = boundCamera.getTotalSizeOfImagesToBeAddedInBytes(boundReceipt);
            if (((byte[]) tuple.v2).length + totalSizeOfImagesToBeAddedInBytes <= 7000000L) {
                ((List) boundReceipt.images).add(tuple.v1);
                // Without a context the entry is still appended; only the thumbnail is skipped.
                if (boundCamera.getContext() != null) {
                    boundCamera.addImageThumbnailWithoutButtonModifications(boundCamera.getContext(), (byte[]) tuple.v2,
                            boundUser, boundReceipt, (FirebaseReceiptImage) tuple.v1, true);
                }
            }
        }
        // A detected amount only fills an empty or zero amount; compareTo ignores scale, so 0.00
        // counts as zero.
        if (bigDecimal != null) {
            BigDecimal currentAmount = boundReceipt.a;
            if (currentAmount == null || currentAmount.compareTo(BigDecimal.ZERO) == 0) {
                boundReceipt.a = bigDecimal;
            }
        }
        // Renumber the images that are not marked deleted
        long visibleImageCount = 0L;
        for (FirebaseReceiptImage image : boundReceipt.images) {
            Boolean deleted = image.d;
            if (deleted != null && deleted) {
                continue;
            }
            visibleImageCount += 1L;
            image.o = visibleImageCount;
        }
        RxReceiptService.get().receiptValidationSource.onNext(boundReceipt);
        boolean showPreview;
        // The preview runs only when exactly one image is left unmarked and the batch was not
        // empty. For example, one new image added to an empty receipt is previewed, but adding a
        // second one stops the preview.
        if (visibleImageCount == 1L && arrayList.size() > 0) {
            showPreview = true;
        } else {
            showPreview = false;
        }
        if (showPreview) {
            Tuple tuple = (Tuple) arrayList.get(0);
            boundCamera.startFirstImagePreview((byte[]) tuple.v2, boundUser, boundReceipt,
                    (FirebaseReceiptImage) tuple.v1, showPreview);
        } else {
            boundCamera.stopFirstImagePreview();
        }
        if (boundCamera.getContext() != null) {
            // 8 is View.GONE, which hides both busy views.
            boundCamera.busyIndicator.setVisibility(8);
            boundCamera.busyLayer.setVisibility(8);
            boundCamera.updateButtonVisibility(boundReceipt, showPreview);
        }
        // The trace and imageInFlight are reset whether or not a context remains.
        boundTrace.stop();
        boundCamera.imageInFlight = false;
    }
}
