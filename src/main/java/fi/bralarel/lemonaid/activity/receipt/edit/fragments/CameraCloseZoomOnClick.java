/*
 * Closes the full-screen image zoom when tapped: it hides the zoom container and shows the camera
 * buttons again, undoing what a thumbnail tap sets up.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

public final class CameraCloseZoomOnClick implements View.OnClickListener {
    public final Camera camera;

    public CameraCloseZoomOnClick(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View v) {
        camera.thumbnailToFullScreenZoomContainerView.setVisibility(View.GONE);
        camera.buttonContainer.setVisibility(View.VISIBLE);
    }
}
