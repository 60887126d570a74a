/*
 * Button handler that submits the password change form by calling the activity's attemptLogin, the
 * entry point it shares with the keyboard action listener.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class ChangePasswordActivityLoginClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;

    ChangePasswordActivityLoginClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attemptLogin();
    }
}
