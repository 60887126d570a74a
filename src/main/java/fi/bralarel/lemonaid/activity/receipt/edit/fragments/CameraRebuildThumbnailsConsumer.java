/*
 * Rebuilds the Camera fragment's thumbnail strip from a Tuple holding an Optional receipt (v1) and
 * an Optional user (v2). The container ll is cleared first. When both values are present and the
 * take-another-image button still has a context, every image not flagged deleted gets a thumbnail
 * and the continue controls are shown. The last shown image then drives the first-image preview
 * and the button visibility. A receipt with no images stops the preview instead.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;
import android.widget.Button;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Consumer;

public final class CameraRebuildThumbnailsConsumer implements Consumer {
    public final Camera camera;

    public CameraRebuildThumbnailsConsumer(Camera camera) {
        this.camera = camera;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        Tuple tuple = (Tuple) result;
        // The container is cleared before the presence checks, so an empty Optional leaves an
        // empty strip rather than stale thumbnails.
        camera.ll.removeAllViews();
        if (!((Optional) tuple.v1).isEmpty() && !((Optional) tuple.v2).isEmpty()) {
            Button takeAnotherImageButton = camera.takeAnotherImageButton;
            // The button's context is passed to every thumbnail, so without it nothing is drawn.
            if (takeAnotherImageButton != null && takeAnotherImageButton.getContext() != null) {
                EditableReceipt receipt = (EditableReceipt) ((Optional) tuple.v1).get();
                FirebaseUser user = (FirebaseUser) ((Optional) tuple.v2).get();
                if (receipt.images.size() > 0) {
                    boolean singleImage = false;
                    FirebaseReceiptImage lastImage = null;
                    int shownCount = 0;
                    for (FirebaseReceiptImage image : receipt.images) {
                        Boolean deleted = image.d;
                        // skip images flagged as deleted
                        if (deleted != null && !deleted.equals(Boolean.FALSE)) {
                            continue;
                        }
                        camera.addImageThumbnailWithoutButtonModifications(camera.takeAnotherImageButton.getContext(),
                                null, user, receipt, image, false);
                        camera.continueButtonBackground.setVisibility(View.VISIBLE);
                        camera.continueButton.setVisibility(View.VISIBLE);
                        shownCount++;
                        lastImage = image;
                    }
                    // singleImage is true only when exactly one image survives the deleted filter;
                    // for example, two images with one deleted give shownCount 1. If every image
                    // is deleted, lastImage stays null and is passed on as null.
                    if (shownCount == 1) {
                        singleImage = true;
                    }
                    camera.startFirstImagePreview(null, user, receipt, lastImage, singleImage);
                    camera.updateButtonVisibility(receipt, singleImage);
                } else {
                    camera.stopFirstImagePreview();
                    camera.updateButtonVisibility(receipt, false);
                }
            }
        }
    }
}
