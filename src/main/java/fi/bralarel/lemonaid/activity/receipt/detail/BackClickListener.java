/*
 * Forwards a view click to the detail activity's back handling, so a button acts like the system
 * back key.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final DetailActivity activity;

    public BackClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
