package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stream error handler that only reports the throwable to Crashlytics; it is stateless and shared.
 */
public final class _$$Lambda$DateAndExplanation$ad2TWqcCvs0eMSRClSGIWG9UY_s implements Consumer {
    public static final _$$Lambda$DateAndExplanation$ad2TWqcCvs0eMSRClSGIWG9UY_s INSTANCE = new _$$Lambda$DateAndExplanation$ad2TWqcCvs0eMSRClSGIWG9UY_s();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        FirebaseCrashlytics.getInstance().recordException((Throwable) error);
    }
}
