/*
 * Closes the detail screen after a save error by calling the activity's back handling when the
 * dialog button is tapped, whichever button it is.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.content.DialogInterface;

public final class SaveErrorDismissListener implements DialogInterface.OnClickListener {

    public final DetailActivity activity;

    public SaveErrorDismissListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBackPressed();
    }
}
