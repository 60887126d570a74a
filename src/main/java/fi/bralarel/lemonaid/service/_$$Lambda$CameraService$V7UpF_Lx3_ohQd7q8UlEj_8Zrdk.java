package fi.bralarel.lemonaid.service;

import android.hardware.Camera;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Camera errors are only reported, wrapped in a RuntimeException whose message carries the numeric
 * code. The camera itself is not touched.
 */
public final class _$$Lambda$CameraService$V7UpF_Lx3_ohQd7q8UlEj_8Zrdk implements Camera.ErrorCallback {
    public static final _$$Lambda$CameraService$V7UpF_Lx3_ohQd7q8UlEj_8Zrdk INSTANCE = new _$$Lambda$CameraService$V7UpF_Lx3_ohQd7q8UlEj_8Zrdk();

    @Override
    public final void onError ( int error, Camera camera ) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        StringBuilder message = new StringBuilder();
        message.append("Happened error with error code ");
        message.append(error);
        message.append(".");
        crashlytics.recordException(new RuntimeException(message.toString()));
    }
}
