/*
 * A stateless failure listener that reports each task exception to Crashlytics as a non-fatal
 * event, so its single INSTANCE can be reused by any task.
 */
package fi.bralarel.lemonaid.service;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AppVersionServiceFailureLogger implements OnFailureListener {
    public static final AppVersionServiceFailureLogger INSTANCE = new AppVersionServiceFailureLogger();

    @Override
    public final void onFailure ( Exception exception ) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
