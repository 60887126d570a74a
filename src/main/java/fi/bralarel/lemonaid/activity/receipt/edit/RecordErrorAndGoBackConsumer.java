/*
 * Error consumer for reactive streams that reports the received throwable to Crashlytics and then
 * leaves the edit screen through the activity's back handling.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.Consumer;

final class RecordErrorAndGoBackConsumer implements Consumer {
    private final EditActivity activity;

    RecordErrorAndGoBackConsumer(EditActivity activity) {
        this.activity = activity;
    }

    public final void accept(Object o) {
        final EditActivity that = this.activity;
        // The cast assumes only Throwables arrive here, as in an RxJava error slot.
        Throwable t = (Throwable) o;
        FirebaseCrashlytics.getInstance().recordException(t);
        that.onBackPressed();
    }
}
