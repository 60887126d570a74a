package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import io.reactivex.rxjava3.subjects.SingleSubject;

/**
 * Completes the subject with the captured bytes. A SingleSubject keeps only its first terminal
 * event.
 */
public final class _$$Lambda$CameraService$MEjJ70_W3JIUz76_frZ5y5rjs_Y implements Camera.PictureCallback {
    public final SingleSubject f$0;

    public _$$Lambda$CameraService$MEjJ70_W3JIUz76_frZ5y5rjs_Y(SingleSubject subject) {
        this.f$0 = subject;
    }

    @Override
    public final void onPictureTaken ( byte[] data, Camera camera ) {
        this.f$0.onSuccess(data);
    }
}
