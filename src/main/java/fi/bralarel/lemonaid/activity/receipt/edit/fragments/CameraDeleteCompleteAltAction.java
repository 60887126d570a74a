package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.model.EditableReceipt;

import io.reactivex.rxjava3.functions.Action;

/**
 * Completion step for a delete started by CameraUploadImageClickListener. It runs on the main
 * thread and refreshes the same UI as CameraDeleteCompleteAction.
 */
public final class CameraDeleteCompleteAltAction implements Action {
    public final Camera camera;

    public final EditableReceipt receipt;

    public final FirebaseReceiptImage image;

    public CameraDeleteCompleteAltAction(Camera camera, EditableReceipt receipt, FirebaseReceiptImage image) {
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
