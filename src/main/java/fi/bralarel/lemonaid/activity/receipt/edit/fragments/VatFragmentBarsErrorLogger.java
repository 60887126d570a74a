/*
 * Records any Throwable it receives in Firebase Crashlytics; its shared INSTANCE is the error
 * callback of the VAT bar layout subscription.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class VatFragmentBarsErrorLogger implements Consumer<Throwable> {

        static final VatFragmentBarsErrorLogger INSTANCE = new VatFragmentBarsErrorLogger();

        @Override
        public void accept(Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }
