/*
 * Closes the detail screen when the load error dialog's button is tapped, by calling the
 * activity's back handling; which button was tapped is ignored.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.content.DialogInterface;

public final class LoadErrorDismissListener implements DialogInterface.OnClickListener {

    public final DetailActivity activity;

    public LoadErrorDismissListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBackPressed();
    }
}
