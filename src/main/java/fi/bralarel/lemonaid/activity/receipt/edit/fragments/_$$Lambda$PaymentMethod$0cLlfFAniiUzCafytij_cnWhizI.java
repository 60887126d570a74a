package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stream error handler that logs and then reports to Crashlytics; it is stateless and shared.
 */
public final class _$$Lambda$PaymentMethod$0cLlfFAniiUzCafytij_cnWhizI implements Consumer {
    public static final _$$Lambda$PaymentMethod$0cLlfFAniiUzCafytij_cnWhizI INSTANCE = new _$$Lambda$PaymentMethod$0cLlfFAniiUzCafytij_cnWhizI();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        Throwable e = (Throwable) error;
        Log.e("PaymentMethod", "Error", e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
