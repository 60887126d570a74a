/*
 * An Rx error consumer that logs the Throwable, with its stack trace, at error level under the
 * PaymentMethod tag and also records it in Firebase Crashlytics; one static INSTANCE is shared.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class PaymentMethodReceiptErrorLogger implements Consumer {
    public static final PaymentMethodReceiptErrorLogger INSTANCE = new PaymentMethodReceiptErrorLogger();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        Throwable e = (Throwable) error;
        Log.e("PaymentMethod", "Error", e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
