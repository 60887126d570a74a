/*
 * Click handler that opens LoginTwoFactorActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity
 * is already in the task, the activities above it are closed rather than a new copy being stacked.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.Intent;
import android.view.View;

final class ConfirmSmsCodeActivityLoginTwoFactorClickListener implements View.OnClickListener {
    private final ConfirmSmsCodeActivity activity;

    ConfirmSmsCodeActivityLoginTwoFactorClickListener(ConfirmSmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginTwoFactorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
