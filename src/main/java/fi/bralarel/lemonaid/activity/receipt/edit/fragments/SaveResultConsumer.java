/*
 * Success handler for a save stream. It clears the fragment's saving flag and opens the main list
 * with the saved receipt only when the result Optional holds one. An empty result leaves the
 * fragment where it is.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

public final class SaveResultConsumer implements Consumer {
    
    public final BaseEditFragment boundFragment;
    
    public SaveResultConsumer(BaseEditFragment boundFragment) {
        this.boundFragment = boundFragment;
    }
    
    @Override
    public void accept(Object result) {
        Optional optional = (Optional) result;
        boundFragment.saving.set(false);
        if (optional.isNotEmpty()) {
            boundFragment.goToMainListView((EditableReceipt) optional.get());
        }
    }
}
