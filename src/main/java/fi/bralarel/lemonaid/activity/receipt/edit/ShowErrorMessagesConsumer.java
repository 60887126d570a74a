/*
 * Shows or clears error messages on the adapter's active fragments for a receipt; nothing happens
 * when there is no adapter or fragment list.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import fi.bralarel.lemonaid.activity.receipt.edit.fragments.BaseEditFragment;
import fi.bralarel.lemonaid.model.EditableReceipt;

import io.reactivex.rxjava3.functions.Consumer;

final class ShowErrorMessagesConsumer implements Consumer {
    private final EditActivity activity;

    ShowErrorMessagesConsumer(EditActivity activity) {
        this.activity = activity;
    }

    public final void accept(Object result) {
        EditableReceipt receipt = (EditableReceipt) result;

        String message = null;
        if (this.activity.adapter != null && this.activity.adapter.activeFragments != null) {
            for (BaseEditFragment fragment : this.activity.adapter.activeFragments) {
                if (fragment != null) {
                    // Fragments are asked in turn until one returns a message, which is then shown
                    // on that fragment and on every later one. Example: if A gives null and B
                    // gives text, A is cleared, B and C both show B's text, and C is never asked.
                    if (message == null) {
                        message = this.activity.getErrorMessage(fragment, receipt);
                    }
                    if (message == null) {
                        fragment.removeErrorMessage();
                    } else {
                        fragment.showErrorMessage(message);
                    }
                }
            }
        }
    }
}
