/*
 * Success counterpart of CameraRestartPreviewErrorConsumer: it restarts the preview on the
 * fragment's surface texture and ends the busy state that CameraTakePhotoClickListener set.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fi.bralarel.lemonaid.service.CameraService;

import io.reactivex.rxjava3.functions.Consumer;

public final class CameraRestartPreviewResultConsumer implements Consumer {
    public final Camera camera;

    public CameraRestartPreviewResultConsumer(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void accept(Object result) {
        FragmentActivity activity = camera.getActivity();
        if (activity != null) {
            CameraService.get().restartPreview(activity, camera.surfacetexture);
        }
        camera.imageInFlight = false;
        // Unlike the error handler, it does not make takeImageButton visible again.
        camera.busyIndicator.setVisibility(View.GONE);
    }
}
