package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stream error handler that only reports the throwable to Crashlytics; it is stateless and shared.
 */
public final class _$$Lambda$DateAndExplanation$EcK0_0X_h19KlQQH_49D82l6lpw implements Consumer {
    public static final _$$Lambda$DateAndExplanation$EcK0_0X_h19KlQQH_49D82l6lpw INSTANCE = new _$$Lambda$DateAndExplanation$EcK0_0X_h19KlQQH_49D82l6lpw();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        FirebaseCrashlytics.getInstance().recordException((Throwable) error);
    }
}
