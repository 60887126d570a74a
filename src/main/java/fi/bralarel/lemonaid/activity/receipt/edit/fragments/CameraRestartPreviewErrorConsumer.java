/*
 * Error handler paired with CameraRestartPreviewResultConsumer: it restarts the camera preview,
 * clears the in-flight flag, hides the busy indicator, shows the shutter button again and reports
 * the error to Crashlytics.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.service.CameraService;

import io.reactivex.rxjava3.functions.Consumer;

public final class CameraRestartPreviewErrorConsumer implements Consumer {
    public final Camera camera;

    public CameraRestartPreviewErrorConsumer(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void accept(Object error) {
        Throwable e = (Throwable) error;
        FragmentActivity activity = camera.getActivity();
        // A detached fragment has no activity, so the preview restart is skipped, but the UI state
        // is still reset.
        if (activity != null) {
            CameraService.get().restartPreview(activity, camera.surfacetexture);
        }
        // Clearing imageInFlight lets CameraTakePhotoClickListener accept taps again; left true,
        // the shutter would stay locked.
        camera.imageInFlight = false;
        camera.busyIndicator.setVisibility(View.GONE);
        camera.takeImageButton.setVisibility(View.VISIBLE);
        Log.e("ASDFASDFSADF", "PAIKKA 3");
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
