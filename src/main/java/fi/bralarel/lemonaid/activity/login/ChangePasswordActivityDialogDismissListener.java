/*
 * Dismiss handler for a ChangePasswordActivity dialog: whenever the dialog closes, by a button or
 * otherwise, it navigates back through onBackPressed.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.DialogInterface;

final class ChangePasswordActivityDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ChangePasswordActivity activity;

    ChangePasswordActivityDialogDismissListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
