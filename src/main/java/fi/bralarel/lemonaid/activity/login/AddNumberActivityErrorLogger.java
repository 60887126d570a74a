/*
 * Shared, stateless RxJava error consumer for AddNumberActivity that records each throwable it
 * receives in Firebase Crashlytics as a non-fatal; the single INSTANCE is reused.
 */
package fi.bralarel.lemonaid.activity.login;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class AddNumberActivityErrorLogger implements Consumer<Throwable> {
    static final AddNumberActivityErrorLogger INSTANCE = new AddNumberActivityErrorLogger();

    private AddNumberActivityErrorLogger() {}

    @Override
    public void accept(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
