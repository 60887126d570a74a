/*
 * Completion callback for re-authenticating the current user before a password change. On success
 * it requests the password update and hands that outcome to
 * ChangePasswordActivityUpdateResultListener. On failure it shows an error on the old-password
 * field or in the general error text, then refocuses the old-password field with the keyboard.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

final class ChangePasswordActivityReauthenticateListener implements OnCompleteListener<Void> {
    private final ChangePasswordActivity activity;
    private final FirebaseUser user;
    private final String newPassword;

    ChangePasswordActivityReauthenticateListener(ChangePasswordActivity activity,
                                                 FirebaseUser user,
                                                 String newPassword) {
        this.activity = activity;
        this.user = user;
        this.newPassword = newPassword;
    }

    @Override
    public void onComplete(Task<Void> reauthenticateTask) {
        // Re-authentication must succeed before updatePassword is called; this is the only place
        // the new password captured at construction is sent.
        if (reauthenticateTask.isSuccessful()) {
            user.updatePassword(newPassword)
                    .addOnCompleteListener(new ChangePasswordActivityUpdateResultListener(activity));
        } else if (reauthenticateTask.getException() != null) {
            // Wrong credentials are reported inline on the old-password field rather than in the
            // general error text.
            if (reauthenticateTask.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                activity.oldPasswordView.setError(activity.getString(R.string.error_wrong_old_password));
                LemonUtil.focusAndShowKeyboard(activity.oldPasswordView, activity);
            } else {
                String errorMessage = LemonUtil.getErrorMessage(activity, reauthenticateTask.getException());
                // A null message means getErrorMessage had no mapping for this exception, so the
                // exception goes to Crashlytics and the generic unknown error is shown instead.
                if (errorMessage != null) {
                    activity.mErrorTextView.setText(errorMessage);
                    activity.mErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(reauthenticateTask.getException());
                    activity.mErrorTextView.setText(activity.getString(R.string.error_unknown_error));
                    activity.mErrorTextView.setVisibility(View.VISIBLE);
                }
                LemonUtil.focusAndShowKeyboard(activity.oldPasswordView, activity);
            }
        } else {
            activity.mErrorTextView.setText(activity.getString(R.string.error_unknown_error));
            activity.mErrorTextView.setVisibility(View.VISIBLE);
            LemonUtil.focusAndShowKeyboard(activity.oldPasswordView, activity);
        }
        // Runs on every branch, including success. Progress is hidden and the in-flight flag
        // cleared as soon as re-authentication completes, before the password update has finished.
        activity.showProgress(false);
        activity.infligthRequest = false;
    }
}
