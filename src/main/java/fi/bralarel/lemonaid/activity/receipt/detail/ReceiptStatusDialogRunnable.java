/*
 * Decides on the main thread what to offer after a receipt reload, before any save. The checks run
 * in order. A locked receipt gets a locked notice, a hidden one gets a hidden notice, and any
 * other receipt gets a save prompt. That prompt's save-and-exit button hands the same path to
 * SaveAndExitClickListener. Both notices only inform and offer an OK button.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

public final class ReceiptStatusDialogRunnable implements Runnable {

    public final DetailActivity activity;
    public final Optional optional;
    public final String path;

    public ReceiptStatusDialogRunnable(DetailActivity activity, Optional optional, String path) {
        this.activity = activity;
        this.optional = optional;
        this.path = path;
    }

    @Override
    public void run() {
        // Null flags count as false. A receipt that is both locked and hidden shows only the
        // locked notice, and an empty optional skips both checks and reaches the save prompt.
        if (optional.isNotEmpty() && ((EditableReceipt) optional.get()).locked != null && ((EditableReceipt) optional.get()).locked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(this.activity.getString(R.string.receipt_locked))
                    .setMessage(this.activity.getString(R.string.receipt_locked_description))
                    .setNeutralButton(this.activity.getString(R.string.ok), null)
                    .show();
        } else if (optional.isNotEmpty() && ((EditableReceipt) optional.get()).hidden != null && ((EditableReceipt) optional.get()).hidden) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(this.activity.getString(R.string.receipt_hidden))
                    .setMessage(this.activity.getString(R.string.receipt_hidden_description))
                    .setNeutralButton(this.activity.getString(R.string.ok), null)
                    .show();
        } else {
            // The save action sits on the negative button and cancel on the neutral one; cancel
            // has no listener, so it only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(this.activity.getString(R.string.save_changes))
                    .setMessage(this.activity.getString(R.string.save_changes_description))
                    .setNegativeButton(this.activity.getString(R.string.save_exit), new SaveAndExitClickListener(activity, path))
                    .setNeutralButton(this.activity.getString(R.string.cancel), null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}
