/*
 * Toggles the camera flash when a button is tapped: it asks CameraService to turn the flash off or
 * on according to the Camera fragment's isFlashOn flag, then swaps the button's icon text to
 * match.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import fi.bralarel.lemonaid.service.CameraService;

public final class CameraFlashToggleClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraFlashToggleClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (camera.isFlashOn) {
            CameraService.get().setFlashTo("off", camera.getActivity());
            camera.flashButton.setText("{ion-ios-bolt-outline}");
        } else {
            CameraService.get().setFlashTo("on", camera.getActivity());
            camera.flashButton.setText("{ion-ios-bolt}");
        }
        // The flag is flipped after the call, so the next tap takes the other branch.
        camera.isFlashOn = !camera.isFlashOn;
    }
}
