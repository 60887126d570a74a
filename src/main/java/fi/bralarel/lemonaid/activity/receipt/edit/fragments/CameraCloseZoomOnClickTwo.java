package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

/**
 * Same effect as CameraCloseZoomOnClick: hides the zoom container and shows the buttons again.
 */
public final class CameraCloseZoomOnClickTwo implements View.OnClickListener {
    public final Camera camera;

    public CameraCloseZoomOnClickTwo(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        Camera camera = this.camera;
        camera.thumbnailToFullScreenZoomContainerView.setVisibility(View.GONE);
        camera.buttonContainer.setVisibility(View.VISIBLE);
    }
}
