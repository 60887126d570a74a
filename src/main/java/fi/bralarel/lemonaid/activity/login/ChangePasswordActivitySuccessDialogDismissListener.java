/*
 * Dismiss handler for the password-changed dialog. It signs the user out of Firebase first and
 * only then navigates back, so the screen returned to sees no signed-in user.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;

final class ChangePasswordActivitySuccessDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ChangePasswordActivity activity;

    ChangePasswordActivitySuccessDialogDismissListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FirebaseAuth.getInstance().signOut();
        activity.onBackPressed();
    }
}
