/*
 * A stateless error consumer shared through INSTANCE. It writes the throwable to the Android error
 * log and records it in Crashlytics as a non-fatal exception.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class PaymentMethodsErrorHandler implements Consumer<Throwable> {
    public final static PaymentMethodsErrorHandler INSTANCE = new PaymentMethodsErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        Log.e("RxDataSnapshotRecyclerA", "Error", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
