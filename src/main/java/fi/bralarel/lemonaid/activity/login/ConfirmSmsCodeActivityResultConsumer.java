/*
 * Receives the code check result. A non-empty Optional schedules
 * ConfirmSmsCodeActivityMainLaunchRunnable on the main looper after 250 ms; an empty one does
 * nothing, leaving the user on the code screen.
 */
package fi.bralarel.lemonaid.activity.login;

import android.os.Handler;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

final class ConfirmSmsCodeActivityResultConsumer implements Consumer<Optional> {
    private final ConfirmSmsCodeActivity activity;

    ConfirmSmsCodeActivityResultConsumer(ConfirmSmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Optional checkCodeResult) {
        if (checkCodeResult.isNotEmpty()) {
            new Handler(activity.getMainLooper())
                    .postDelayed(new ConfirmSmsCodeActivityMainLaunchRunnable(activity), 250L);
        }
    }
}
