/*
 * Handles an edit fragment's save tap. It checks every active fragment of the edit activity for an
 * error message, removes OMALLA_RAHALLA entries from hidden receipts, and then saves the current
 * receipt asynchronously into the activity's files directory. The fragment's atomic saving flag
 * allows one save at a time. The flag stays set once a save starts, and the result and error
 * consumers receive the outcome. It is reset here only when no save is started.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.util.List;
import java.util.ListIterator;

final class BaseEditFragmentSaveClickListener implements View.OnClickListener {

    private final BaseEditFragment fragment;

    /**
     * Do guard clause early exit, otherwise go on to do proper service call
     */
    @Override
    public void onClick(View v) {

        // compareAndSet lets only the tap that flips false to true go on, so repeated taps during
        // a save do nothing.
        if (fragment.saving.compareAndSet(false, true)) {

            EditActivity listener = (EditActivity) fragment.getActivity();
            Optional<EditableReceipt> optionalEditable = RxReceiptService.get().getCurrentEditableReceipt();

            // Activity and receipt are both needed
            if (listener != null && !optionalEditable.isEmpty()) {
                EditableReceipt receipt = optionalEditable.get();

                // If no error messages, commence save
                boolean hasErrorMessages = false;
                // Any fragment that returns an error message for this receipt blocks the save, and
                // the loop stops at the first one found.
                for (BaseEditFragment f : listener.adapter.activeFragments) {
                    if (f != null && listener.getErrorMessage(f, receipt) != null) {
                        hasErrorMessages = true;
                        break;
                    }
                }
                if (!hasErrorMessages) {
                    fragment.showProgress(true);

                    // Drop OMALLA_RAHALLA entries before save when hidden is set
                    FirebaseReceipt receiptToSave = optionalEditable.get();
                    // hidden is a Boolean, so it is null-checked before unboxing. Entries are
                    // removed through the iterator, which avoids a ConcurrentModificationException
                    // while the list is being walked.
                    if (receiptToSave.hidden != null && receiptToSave.hidden) {
                        List<FirebaseReceipt.ReceiptAutokirjausdata> datas = receiptToSave.autokirjausdata;
                        if (datas != null) {
                            for (ListIterator<FirebaseReceipt.ReceiptAutokirjausdata> iterator = datas.listIterator(); iterator.hasNext(); ) {
                                FirebaseReceipt.ReceiptAutokirjausdata autokirjausdata = iterator.next();
                                if (autokirjausdata.type != null && autokirjausdata.type.equals("OMALLA_RAHALLA")) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    // Commence save to phone memory
                    RxReceiptService.get().saveReceipt(listener.getFilesDir(), false)
                            .subscribe(
                                    new SaveResultConsumer(fragment),
                                    new SaveErrorConsumer(fragment, listener)
                            );
                    // Returning here skips the reset below, so the flag stays set while the save
                    // runs.
                    return; // EARLY RETURN!!
                }
            }
            // Reached when the activity or the receipt is missing or a fragment reported an error,
            // so a later tap can try again.
            fragment.saving.set(false);
        }
    }

    BaseEditFragmentSaveClickListener(BaseEditFragment fragment) {
        this.fragment = fragment;
    }
}
