/*
 * Records any Throwable it receives in Firebase Crashlytics; its single shared INSTANCE serves as
 * an Rx error callback for the amount streams.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class AmountErrorLogger implements Consumer<Throwable> {

        static final AmountErrorLogger INSTANCE = new AmountErrorLogger();

        @Override
        public void accept(Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
}
