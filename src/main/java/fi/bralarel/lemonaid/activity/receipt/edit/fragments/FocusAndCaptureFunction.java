/*
 * RxJava function that turns a trigger view into a single-shot photo capture and returns an
 * Observable backed by a SingleSubject, which the capture code completes or fails. It checks
 * camera permission, calls heatInternal with the window's default display, and reads the camera
 * parameters. In continuous-picture, auto or macro focus mode it starts autofocus with a callback
 * that holds the subject; in any other mode it calls tryImage directly. The exceptions caught here
 * all end in subject.onError, so the subject is not left pending.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.Activity;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.service.CameraService;
import fi.bralarel.lemonaid.service.CameraServiceAutoFocusCallback;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.subjects.SingleSubject;

public final class FocusAndCaptureFunction implements Function {
    
    public final Camera boundCamera;
    
    public FocusAndCaptureFunction(Camera boundCamera) {
        this.boundCamera = boundCamera;
    }
    
    @Override
    public Object apply(Object input) {
        View view = (View) input;
        CameraService service = CameraService.get();
        Activity activity = boundCamera.getActivity();
        SingleSubject subject = SingleSubject.create();
        try {
            if (!service.hasCameraPermissions(activity)) {
                subject.onError(new Exception("Ei oikeutta ottaa kuvaa."));
            } else {
                service.heatInternal(activity.getWindowManager().getDefaultDisplay());
                android.hardware.Camera.Parameters parameters = service.camera.getParameters();
                String focusMode = parameters.getFocusMode();
                if (focusMode.equals("continuous-picture") || focusMode.equals("auto") || focusMode.equals("macro")) {
                    try {
                        service.camera.autoFocus(new CameraServiceAutoFocusCallback(service, parameters, subject));
                    } catch (Exception focusError) {
                        // If starting autofocus throws, the parameter dump and the cause are
                        // reported to Crashlytics, and the capture falls back to tryImage without
                        // focusing.
                        FirebaseCrashlytics.getInstance()
                                .recordException(new RuntimeException(service.logParams(parameters, false, false),
                                focusError));
                        try {
                            service.tryImage(parameters, subject, false, false);
                        } catch (Exception captureError) {
                            subject.onError(captureError);
                        }
                    }
                } else {
                    // Without a supported focus mode, capture directly and retry once on failure
                    try {
                        service.tryImage(parameters, subject, false, false);
                    } catch (Exception firstError) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(firstError);
                            service.tryImage(parameters, subject, false, false);
                        } catch (Exception retryError) {
                            subject.onError(retryError);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the permission check, heatInternal or reading the parameters fail
            // the subject here.
            subject.onError(e);
        }
        // The subject may already have failed when it is returned; a SingleSubject replays its
        // terminal event to later subscribers, so the error still reaches them.
        return subject.toObservable();
    }
}
