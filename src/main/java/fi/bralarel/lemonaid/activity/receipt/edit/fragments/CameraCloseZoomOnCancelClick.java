package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

/**
 * Cancel button of the full-screen zoom. Same effect as CameraCloseZoomOnClick: hides the zoom
 * container and shows the buttons again.
 */
public final class CameraCloseZoomOnCancelClick implements View.OnClickListener {
    public final Camera camera;

    public CameraCloseZoomOnCancelClick(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        camera.thumbnailToFullScreenZoomContainerView.setVisibility(View.GONE);
        camera.buttonContainer.setVisibility(View.VISIBLE);
    }
}
