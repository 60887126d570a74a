/*
 * Starts a photo capture on tap. The imageInFlight flag blocks a second tap, cameraFlashView fades
 * in and out, and the busy indicator is shown. If camera permission holds, a take_photo
 * performance trace starts, the other controls are hidden and the tapped view is pushed into
 * takeImageSubject. CameraRestartPreviewResultConsumer and CameraRestartPreviewErrorConsumer both
 * clear the flag and the busy indicator again.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.animation.Animator;
import android.util.Log;
import android.view.View;

import com.google.firebase.perf.FirebasePerformance;

public final class CameraTakePhotoClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraTakePhotoClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        // imageInFlight stays true from here until it is cleared elsewhere, so further taps do
        // nothing in the meantime.
        if (!camera.imageInFlight) {
            // When maxImagesTextView is visible, the tap is ignored without setting any state.
            if (camera.maxImagesTextView.getVisibility() == View.GONE) {
                camera.imageInFlight = true;
                // Starting from alpha 0, each tap fades the flash view to opaque over 250 ms and
                // then back to transparent over another 250 ms, 500 ms in all.
                camera.cameraFlashView.setAlpha(0);
                try {
                    Log.e("CameraFragment", "Setup animation");
                    camera.cameraFlashView.animate().alpha(1).setDuration(250).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Log.e("CameraFragment", "animation end");
                            // The view keeps one animator: without clearing this listener the
                            // fade-out would end in this method again and restart forever.
                            camera.cameraFlashView.animate().alpha(0).setDuration(250).setListener(null).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } catch (Exception e) {
                    Log.e("CameraFragment", "error", e);
                    // If the animation cannot be set up, the flash view is left invisible and the
                    // capture still goes ahead.
                    camera.cameraFlashView.setAlpha(0);
                }
                camera.busyIndicator.setVisibility(View.VISIBLE);
                if (camera.checkCameraPermissions(camera.getActivity())) {
                    // A new trace replaces any earlier one held in takePhotoTrace.
                    camera.takePhotoTrace = FirebasePerformance.getInstance().newTrace("take_photo");
                    camera.takePhotoTrace.start();
                    camera.takeImageButton.setVisibility(View.GONE);
                    camera.imageLibraryButton.setVisibility(View.GONE);
                    camera.continueButton.setVisibility(View.GONE);
                    camera.continueButtonBackground.setVisibility(View.GONE);
                    // Emitting the view into takeImageSubject is the hand-off; this method itself
                    // captures nothing.
                    camera.takeImageSubject.onNext(view);
                } else {
                    // Without camera permission, the flag and the busy indicator are reset at once
                    // so the shutter responds to the next tap.
                    camera.imageInFlight = false;
                    camera.busyIndicator.setVisibility(View.GONE);
                }
            }
        }
    }
}
