/*
 * Click handler that opens ForgotPasswordActivity on top of LoginTwoFactorActivity with no extra
 * flags, so finishing it returns to the two-factor login screen.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.Intent;
import android.view.View;

final class LoginTwoFactorActivityForgotPasswordClickListener implements View.OnClickListener {
    private final LoginTwoFactorActivity activity;

    LoginTwoFactorActivityForgotPasswordClickListener(LoginTwoFactorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }
}
