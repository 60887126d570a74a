/*
 * Shared, stateless error consumer for LoginActivity streams. It logs each throwable under the
 * LOGIN tag and records it in Crashlytics as a non-fatal.
 */
package fi.bralarel.lemonaid.activity.login;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class LoginActivityErrorLogger implements Consumer<Throwable> {
    static final LoginActivityErrorLogger INSTANCE = new LoginActivityErrorLogger();

    private LoginActivityErrorLogger() {}

    @Override
    public void accept(Throwable throwable) {
        Log.e("LOGIN", "Error", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
