/*
 * Records any Throwable it receives in Firebase Crashlytics; its single shared INSTANCE is the
 * error callback for the amount validation stream.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class AmountValidationErrorLogger implements Consumer<Throwable> {

        static final AmountValidationErrorLogger INSTANCE = new AmountValidationErrorLogger();

        @Override
        public void accept(Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
}
