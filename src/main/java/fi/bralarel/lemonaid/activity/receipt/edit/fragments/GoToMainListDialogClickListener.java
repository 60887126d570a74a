/*
 * Dialog button listener that sends the bound edit fragment back to the main list with a null
 * receipt, whichever button was pressed.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.DialogInterface;

public final class GoToMainListDialogClickListener implements DialogInterface.OnClickListener {
    
    public final BaseEditFragment boundFragment;
    
    public GoToMainListDialogClickListener(BaseEditFragment boundFragment) {
        this.boundFragment = boundFragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boundFragment.goToMainListView(null);
    }
}
