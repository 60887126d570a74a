/*
 * Shared error handler for the camera screen's Rx subscriptions: it reports each error to
 * Crashlytics and does nothing else.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

public final class CameraLogErrorConsumer implements Consumer {
    public static final CameraLogErrorConsumer INSTANCE = new CameraLogErrorConsumer();

    @Override
    public final void accept(Object error) {
        FirebaseCrashlytics.getInstance().recordException((Throwable) error);
    }
}
