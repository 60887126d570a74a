/*
 * Delayed task that opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, removing any activities above
 * an existing MainActivity in the task. It is posted after a successful code check.
 */
package fi.bralarel.lemonaid.activity.login;

import android.content.Intent;

import fi.bralarel.lemonaid.activity.receipt.main.MainActivity;

final class ConfirmSmsCodeActivityMainLaunchRunnable implements Runnable {

    private final ConfirmSmsCodeActivity activity;

    ConfirmSmsCodeActivityMainLaunchRunnable(ConfirmSmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
