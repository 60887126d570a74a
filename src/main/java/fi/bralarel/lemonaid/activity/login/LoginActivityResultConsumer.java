/*
 * Consumer of an Optional result for LoginActivity. A non-empty value hides progress and finishes
 * the activity; an empty one changes nothing.
 */
package fi.bralarel.lemonaid.activity.login;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

final class LoginActivityResultConsumer implements Consumer<Optional> {
    private final LoginActivity activity;

    LoginActivityResultConsumer(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Optional optional) {
        if (optional.isNotEmpty()) {
            activity.showProgress(false);
            activity.finish();
        }
    }
}
