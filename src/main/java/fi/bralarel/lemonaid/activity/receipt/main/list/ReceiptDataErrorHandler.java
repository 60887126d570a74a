/*
 * A stateless error consumer shared through INSTANCE that logs the throwable at error level and
 * records it in Crashlytics as non-fatal.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReceiptDataErrorHandler implements Consumer<Throwable> {
    public final static ReceiptDataErrorHandler INSTANCE = new ReceiptDataErrorHandler();

    @Override
    public void accept(Throwable t) {
        Log.e("RxMainListReceiptDa", "Error", t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}
