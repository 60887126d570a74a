/*
 * Close button handler that finishes ForgotPasswordActivity straight away, whether or not a reset
 * request is still running.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class ForgotPasswordActivityCloseClickListener implements View.OnClickListener {
    private final ForgotPasswordActivity activity;

    ForgotPasswordActivityCloseClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
