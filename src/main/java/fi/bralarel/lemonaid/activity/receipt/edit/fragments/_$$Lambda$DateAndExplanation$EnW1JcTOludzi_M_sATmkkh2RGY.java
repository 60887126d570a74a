package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Shows an informational message instead of a date picker when the receipt's date is not editable
 * from here.
 */
public final class _$$Lambda$DateAndExplanation$EnW1JcTOludzi_M_sATmkkh2RGY implements View.OnClickListener {
    public final DateAndExplanation f$0;

    public _$$Lambda$DateAndExplanation$EnW1JcTOludzi_M_sATmkkh2RGY(DateAndExplanation dateAndExplanation) {
        this.f$0 = dateAndExplanation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // getContext() is null once the fragment is detached. Any failure while building the
        // dialog is recorded rather than crashing the click.
        try {
            new AlertDialog.Builder(this.f$0.getContext()).setMessage(2131624243)
                    .setPositiveButton(android.R.string.ok, null).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
