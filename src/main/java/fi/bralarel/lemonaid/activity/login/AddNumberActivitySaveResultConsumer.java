/*
 * Receives the save-number result. Only a non-empty Optional hides the progress indicator and
 * closes the activity; an empty one leaves the screen and its progress state unchanged.
 */
package fi.bralarel.lemonaid.activity.login;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

final class AddNumberActivitySaveResultConsumer implements Consumer<Optional> {
    private final AddNumberActivity activity;

    AddNumberActivitySaveResultConsumer(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Optional saveNumberResult) {
        if (saveNumberResult.isNotEmpty()) {
            activity.showProgress(false);
            activity.finish();
        }
    }
}
