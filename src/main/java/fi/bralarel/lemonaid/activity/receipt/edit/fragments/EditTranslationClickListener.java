/*
 * Click listener that shows a help dialog for the bound edit fragment, choosing a title and
 * message string by the fragment's view id. Four known ids each map to their own string pair. Any
 * other id falls back to the generic help strings and is also reported to Crashlytics as a
 * non-fatal exception. The dialog has one OK button with no listener, so pressing it only
 * dismisses the dialog.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;

/**
 * This click listener will provide extended help for editing fields
 */
public final class EditTranslationClickListener implements View.OnClickListener {
    
    public final BaseEditFragment boundFragment;
    
    public EditTranslationClickListener(BaseEditFragment boundFragment) {
        this.boundFragment = boundFragment;
    }
    
    @Override
    public void onClick(View v) {
        Context context = boundFragment.getContext();
        String viewId = boundFragment.getViewId();
        // Both strings are resolved before the context check, so an unknown id is reported even
        // when no dialog can be shown.
        String title;
        String message;
        if ("editalv".equals(viewId)) {
            title = boundFragment.getString(R.string.help_editalv_title);
            message = boundFragment.getString(R.string.help_editalv_message);
        } else if ("editamount".equals(viewId)) {
            title = boundFragment.getString(R.string.help_editamount_title);
            message = boundFragment.getString(R.string.help_editamount_message);
        } else if ("editdate".equals(viewId)) {
            // The date id uses the date-and-description help strings, not strings named only for
            // the date.
            title = boundFragment.getString(R.string.help_editdatedesc_title);
            message = boundFragment.getString(R.string.help_editdatedesc_message);
        } else if ("editpaymentmethod".equals(viewId)) {
            title = boundFragment.getString(R.string.help_editpaymentmethod_title);
            message = boundFragment.getString(R.string.help_editpaymentmethod_message);
        } else {
            title = boundFragment.getString(R.string.help_generic_title);
            message = boundFragment.getString(R.string.help_generic_message);
            FirebaseCrashlytics.getInstance()
                    .recordException(new RuntimeException("Unknown key in edit fragment translation: " + viewId));
        }
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", null);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.show();
        }
    }
}
