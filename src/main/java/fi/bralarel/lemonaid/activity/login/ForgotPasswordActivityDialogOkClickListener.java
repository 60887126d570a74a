/*
 * OK handler for the reset-sent dialog. It dismisses the dialog first and then finishes
 * ForgotPasswordActivity, returning to the previous screen.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.DialogInterface;

final class ForgotPasswordActivityDialogOkClickListener implements DialogInterface.OnClickListener {
    private final ForgotPasswordActivity activity;

    ForgotPasswordActivityDialogOkClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
