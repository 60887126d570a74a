package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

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
        String title;
        String message;
        // Unknown view ids still show the generic help text, but are also reported to Crashlytics.
        if ("editalv".equals(viewId)) {
            title = boundFragment.getString(2131624040);
            message = boundFragment.getString(2131624039);
        } else if ("editamount".equals(viewId)) {
            title = boundFragment.getString(2131624042);
            message = boundFragment.getString(2131624041);
        } else if ("editdate".equals(viewId)) {
            title = boundFragment.getString(2131624046);
            message = boundFragment.getString(2131624045);
        } else if ("editpaymentmethod".equals(viewId)) {
            title = boundFragment.getString(2131624050);
            message = boundFragment.getString(2131624049);
        } else {
            title = boundFragment.getString(2131624052);
            message = boundFragment.getString(2131624051);
            FirebaseCrashlytics.getInstance()
                    .recordException(new RuntimeException("Unknown key in edit fragment translation: " + viewId));
        }
        // Without a context no dialog can be built, so the click does nothing.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // With no listener, pressing OK only dismisses the dialog.
            builder.setPositiveButton("OK", null);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.show();
        }
    }
}
