/*
 * An autofocus callback that asks the camera service to capture an image into the given single
 * subject, forwarding the focus result. If the capture throws, the exception is logged and the
 * capture is tried again. If the second try throws, that error goes to the subject.
 */
package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.subjects.SingleSubject;

public final class CameraServiceAutoFocusCallback implements Camera.AutoFocusCallback {
    public final CameraService service;
    public final Camera.Parameters parameters;
    public final SingleSubject subject;

    public CameraServiceAutoFocusCallback(CameraService service, Camera.Parameters parameters, SingleSubject subject) {
        this.service = service;
        this.parameters = parameters;
        this.subject = subject;
    }

    @Override
    public final void onAutoFocus ( boolean success, Camera camera ) {
        try {
            // The capture still proceeds when success is false; the flag is only passed along.
            service.tryImage(parameters, subject, true, success);
        } catch (Exception e) {
            // one retry after a failed capture
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
                service.tryImage(parameters, subject, true, success);
            } catch (Exception retryError) {
                // Ending the subject with this error makes subscribers waiting for the image
                // receive the failure.
                subject.onError(retryError);
            }
        }
    }
}
