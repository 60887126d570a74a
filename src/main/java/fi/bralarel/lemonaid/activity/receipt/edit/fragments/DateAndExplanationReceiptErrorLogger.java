/*
 * An RxJava error handler that reports each Throwable it receives to Firebase Crashlytics as a
 * non-fatal exception; any other value fails the cast. A single shared INSTANCE is exposed.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class DateAndExplanationReceiptErrorLogger implements Consumer {
    public static final DateAndExplanationReceiptErrorLogger INSTANCE = new DateAndExplanationReceiptErrorLogger();

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object error) {
        FirebaseCrashlytics.getInstance().recordException((Throwable) error);
    }
}
