package fi.bralarel.lemonaid.service;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports a failed write to Crashlytics only. No retry and no user-visible error follows.
 */
public final class _$$Lambda$AppVersionService$tjrXBKU8x_pjwhWqckj2yA_YdX8 implements OnFailureListener {
    public static final _$$Lambda$AppVersionService$tjrXBKU8x_pjwhWqckj2yA_YdX8 INSTANCE = new _$$Lambda$AppVersionService$tjrXBKU8x_pjwhWqckj2yA_YdX8();

    @Override
    public final void onFailure ( Exception exception ) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
