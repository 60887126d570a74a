/*
 * Login button handler that calls attemptLogin, the method the keyboard action listener also
 * calls.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class LoginTwoFactorActivityLoginClickListener implements View.OnClickListener {
    private final LoginTwoFactorActivity activity;

    LoginTwoFactorActivityLoginClickListener(LoginTwoFactorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attemptLogin();
    }
}
