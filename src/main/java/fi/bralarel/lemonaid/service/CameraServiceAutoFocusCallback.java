package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.subjects.SingleSubject;

/**
 * Runs once autofocus finishes. Capture goes ahead whether or not focus succeeded, and the success
 * flag is passed on.
 */
public final class CameraServiceAutoFocusCallback implements Camera.AutoFocusCallback {
    public final CameraService f$0;
    public final Camera.Parameters f$1;
    public final SingleSubject f$2;

    public CameraServiceAutoFocusCallback(CameraService service, Camera.Parameters parameters, SingleSubject subject) {
        this.f$0 = service;
        this.f$1 = parameters;
        this.f$2 = subject;
    }

    @Override
    public final void onAutoFocus ( boolean success, Camera camera ) {
        CameraService service = this.f$0;
        Camera.Parameters parameters = this.f$1;
        SingleSubject subject = this.f$2;
        // The capture is tried at most twice. The first exception is logged before the retry.
        try {
            service.tryImage(parameters, subject, true, success);
        } catch (Exception e) {
            // one retry after a failed capture
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
                service.tryImage(parameters, subject, true, success);
            } catch (Exception retryError) {
                // If the retry also throws, the subject fails with the second error.
                subject.onError(retryError);
            }
        }
    }
}
