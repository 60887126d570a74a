/*
 * Drives the capture flash overlay on camera.cameraFlashView: when the earlier animation ends, the
 * overlay fades to transparent over 800 ms. If either that animation or the fade is cancelled,
 * alpha is set to 0 directly, so a cancellation still leaves the overlay transparent.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.animation.Animator;
import android.util.Log;

public class FlashAnimationListener implements Animator.AnimatorListener {

    private final Camera camera;

    public FlashAnimationListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        Log.e("CameraFragment", "Start animation");
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // setListener replaces this listener on the view's shared ViewPropertyAnimator, so only
        // the inner callbacks apply to the fade.
        camera.cameraFlashView.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        Log.e("CameraFragment", "Start animation");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        Log.e("CameraFragment", "End animation");
                        // Forces alpha 0 once the fade finishes, so the overlay ends fully
                        // transparent.
                        camera.cameraFlashView.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                        Log.e("CameraFragment", "End cancel");
                        camera.cameraFlashView.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void onAnimationCancel(Animator animation) {

        Log.e("CameraFragment", "End cancel");
        camera.cameraFlashView.setAlpha(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
