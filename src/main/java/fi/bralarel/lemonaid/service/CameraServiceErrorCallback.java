/*
 * Reports each camera error to Crashlytics as a non-fatal RuntimeException whose message carries
 * the error code.
 */
package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CameraServiceErrorCallback implements Camera.ErrorCallback {
    public static final CameraServiceErrorCallback INSTANCE = new CameraServiceErrorCallback();

    @Override
    public final void onError ( int error, Camera camera ) {
        // Only the numeric code is recorded; the camera argument is not used.
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Happened error with error code " + error + "."));
    }
}
