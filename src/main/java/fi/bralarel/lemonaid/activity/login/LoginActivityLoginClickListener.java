/*
 * Login button handler that calls attemptLogin, the same entry point the keyboard action listener
 * uses.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class LoginActivityLoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginActivityLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attemptLogin();
    }
}
