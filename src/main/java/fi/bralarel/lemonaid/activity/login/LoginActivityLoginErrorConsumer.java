/*
 * Error consumer for a login stream. It clears loginAttemptRunning so a new attempt can start,
 * hides progress and shows the throwable through showErrorMessage.
 */
package fi.bralarel.lemonaid.activity.login;

import io.reactivex.rxjava3.functions.Consumer;

final class LoginActivityLoginErrorConsumer implements Consumer<Throwable> {
    private final LoginActivity activity;

    LoginActivityLoginErrorConsumer(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        activity.loginAttemptRunning = false;
        activity.showProgress(false);
        activity.showErrorMessage(throwable);
    }
}
