/*
 * Handles a failed receipt load: the error is recorded with Crashlytics, then an alert is shown
 * whose OK button leaves the detail screen through LoadErrorDismissListener.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoadErrorDialogConsumer implements Consumer<Throwable> {

    public final DetailActivity activity;

    public LoadErrorDialogConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        // Recording comes before the dialog, so the report is made whatever the user later does
        // with the dialog.
        FirebaseCrashlytics.getInstance().recordException(throwable);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(this.activity.getString(R.string.error_title))
                .setMessage(this.activity.getString(R.string.error_description))
                .setPositiveButton(this.activity.getString(R.string.ok), new LoadErrorDismissListener(activity))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
