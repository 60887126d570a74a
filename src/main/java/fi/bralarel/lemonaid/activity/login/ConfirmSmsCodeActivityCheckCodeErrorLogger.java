/*
 * Shared, stateless error consumer for the code check in ConfirmSmsCodeActivity. Each throwable is
 * written to the Android log under the CHECKCODE tag and recorded in Crashlytics as a non-fatal.
 */
package fi.bralarel.lemonaid.activity.login;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class ConfirmSmsCodeActivityCheckCodeErrorLogger implements Consumer<Throwable> {
    static final ConfirmSmsCodeActivityCheckCodeErrorLogger INSTANCE = new ConfirmSmsCodeActivityCheckCodeErrorLogger();

    private ConfirmSmsCodeActivityCheckCodeErrorLogger() {}

    @Override
    public void accept(Throwable throwable) {
        Log.e("CHECKCODE", "Error", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
