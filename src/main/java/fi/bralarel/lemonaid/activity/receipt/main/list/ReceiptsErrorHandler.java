/*
 * A stateless error consumer, shared through INSTANCE, that logs the throwable at error level and
 * records it in Crashlytics as non-fatal.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReceiptsErrorHandler implements Consumer<Throwable> {
    public final static ReceiptsErrorHandler INSTANCE = new ReceiptsErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        Log.e("MainAdapter", "Error 3", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
