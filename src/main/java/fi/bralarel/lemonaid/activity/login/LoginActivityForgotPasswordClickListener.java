/*
 * Click handler that opens ForgotPasswordActivity on top of LoginActivity with no extra flags, so
 * finishing it returns to the login screen.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.Intent;
import android.view.View;

final class LoginActivityForgotPasswordClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginActivityForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }
}
