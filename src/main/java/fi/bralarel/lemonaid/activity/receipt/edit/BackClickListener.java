/*
 * Forwards each click on the attached view to the edit activity's back handling, the same as the
 * system back key.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final EditActivity activity;

    BackClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
