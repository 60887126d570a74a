/*
 * Records any Throwable it receives in Firebase Crashlytics; its single shared INSTANCE serves as
 * an Rx error callback for the VAT fragment.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class VatFragmentErrorLogger implements Consumer<Throwable> {

        static final VatFragmentErrorLogger INSTANCE = new VatFragmentErrorLogger();

        @Override
        public void accept(Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
}
