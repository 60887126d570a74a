/*
 * Success action for the reset request. It clears resetAttemptRunning, hides progress and shows a
 * dialog saying the reset email was sent.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;

import io.reactivex.rxjava3.functions.Action;

final class ForgotPasswordActivityResetSuccessAction implements Action {
    private final ForgotPasswordActivity activity;

    ForgotPasswordActivityResetSuccessAction(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetAttemptRunning = false;
        activity.showProgress(false);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.reset_password_sent_title));
        dialog.setMessage(activity.getString(R.string.reset_password_sent_message));
        // The neutral OK button both dismisses the dialog and finishes the activity. Closing the
        // dialog any other way leaves ForgotPasswordActivity open.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok),
                new ForgotPasswordActivityDialogOkClickListener(activity));
        dialog.show();
    }
}
