/*
 * Confirm button handler that passes the email, password and loginCodeId captured at construction
 * to attemptToConfirmCode. The SMS code itself is not among this listener's fields.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class ConfirmSmsCodeActivityConfirmClickListener implements View.OnClickListener {
    private final ConfirmSmsCodeActivity activity;
    private final String email;
    private final String password;
    private final String loginCodeId;

    ConfirmSmsCodeActivityConfirmClickListener(
            ConfirmSmsCodeActivity activity,
            String email,
            String password,
            String loginCodeId) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.loginCodeId = loginCodeId;
    }

    @Override
    public void onClick(View view) {
        activity.attemptToConfirmCode(email, password, loginCodeId);
    }
}
