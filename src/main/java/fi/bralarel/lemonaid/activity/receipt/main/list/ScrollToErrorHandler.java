/*
 * A stateless error consumer shared through INSTANCE that logs at error level and records the
 * throwable in Crashlytics as non-fatal. It uses the same log tag and message as
 * ReceiptsErrorHandler.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class ScrollToErrorHandler implements Consumer<Throwable> {
    public final static ScrollToErrorHandler INSTANCE = new ScrollToErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        Log.e("MainAdapter", "Error 3", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
