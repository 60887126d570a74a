/*
 * Handles a failed save the same way as a failed load: the error goes to Crashlytics, then an
 * alert appears whose OK button leaves the detail screen through SaveErrorDismissListener.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class SaveErrorDialogConsumer implements Consumer<Throwable> {


    public final DetailActivity activity;

    public SaveErrorDialogConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        // Recording comes first, so the report exists regardless of what the user does with the
        // dialog.
        FirebaseCrashlytics.getInstance().recordException(throwable);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(this.activity.getString(R.string.error_title))
                .setMessage(this.activity.getString(R.string.error_description))
                .setPositiveButton(this.activity.getString(R.string.ok), new SaveErrorDismissListener(activity))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
