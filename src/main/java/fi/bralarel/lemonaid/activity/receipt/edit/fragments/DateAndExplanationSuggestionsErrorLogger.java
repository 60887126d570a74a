/*
 * An Rx error consumer that casts the received value to Throwable and records it with Firebase
 * Crashlytics, without logging or rethrowing it; callers share the static INSTANCE.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class DateAndExplanationSuggestionsErrorLogger implements Consumer {
    public static final DateAndExplanationSuggestionsErrorLogger INSTANCE = new DateAndExplanationSuggestionsErrorLogger();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        FirebaseCrashlytics.getInstance().recordException((Throwable) error);
    }
}
