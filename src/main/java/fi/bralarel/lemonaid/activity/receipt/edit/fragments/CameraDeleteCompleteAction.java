package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.model.EditableReceipt;

import io.reactivex.rxjava3.functions.Action;

/**
 * Runs on the main thread after a delete completes. It refreshes the receipt's images and
 * buttons, then ends the first-image preview.
 */
public final class CameraDeleteCompleteAction implements Action {
    public final Camera camera;

    public final EditableReceipt receipt;

    public final FirebaseReceiptImage image;

    public CameraDeleteCompleteAction(Camera camera, EditableReceipt receipt, FirebaseReceiptImage image) {
        this.camera = camera;
        this.receipt = receipt;
        this.image = image;
    }

    @Override
    public final void run() {
        camera.updateUiAfterDelete(receipt, image, false);
        camera.updateButtonVisibility(receipt, false);
        camera.stopFirstImagePreview();
    }
}
