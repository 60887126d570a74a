/*
 * Shared, stateless RxJava error consumer that records each throwable it receives in Crashlytics
 * as a non-fatal, without writing to the Android log.
 */
package fi.bralarel.lemonaid.activity.login;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class ConfirmSmsCodeActivityErrorLogger implements Consumer<Throwable> {
    static final ConfirmSmsCodeActivityErrorLogger INSTANCE = new ConfirmSmsCodeActivityErrorLogger();

    private ConfirmSmsCodeActivityErrorLogger() {}

    @Override
    public void accept(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
