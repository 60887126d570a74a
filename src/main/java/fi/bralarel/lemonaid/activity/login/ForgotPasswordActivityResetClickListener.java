/*
 * Reset button handler that delegates to attemptReset, the method the keyboard action listener
 * also calls.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class ForgotPasswordActivityResetClickListener implements View.OnClickListener {
    private final ForgotPasswordActivity activity;

    ForgotPasswordActivityResetClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.attemptReset();
    }
}
