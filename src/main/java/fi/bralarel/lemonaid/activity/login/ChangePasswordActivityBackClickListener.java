/*
 * Back button handler that routes the click through the activity's onBackPressed, so it behaves as
 * the system back key would.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class ChangePasswordActivityBackClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;

    ChangePasswordActivityBackClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
