/*
 * A click handler that shows an alert with the R.string.date_not_editable message and an OK button
 * whose null listener just dismisses the dialog.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;

public final class DateNotEditableClickListener implements View.OnClickListener {
    public final DateAndExplanation fragment;

    public DateNotEditableClickListener(DateAndExplanation fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any exception thrown while building or showing the dialog is recorded in Crashlytics, so
        // it does not propagate out of the click.
        try {
            new AlertDialog.Builder(this.fragment.getContext()).setMessage(R.string.date_not_editable)
                    .setPositiveButton(android.R.string.ok, null).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
