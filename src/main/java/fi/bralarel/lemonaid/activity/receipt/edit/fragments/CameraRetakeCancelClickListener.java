/*
 * Cancels a retake: it ends the first-image preview and restores the capture controls, hiding the
 * take-another and retake buttons and showing the shutter and image library buttons.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;
import android.view.View;

public final class CameraRetakeCancelClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraRetakeCancelClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        camera.stopFirstImagePreview();
        camera.takeAnotherImageButton.setVisibility(View.GONE);
        camera.retakeButton.setVisibility(View.GONE);
        camera.takeImageButton.setVisibility(View.VISIBLE);
        Log.e("ASDFASDFSADF", "PAIKKA 4");
        camera.imageLibraryButton.setVisibility(View.VISIBLE);
    }
}
