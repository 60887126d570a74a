/*
 * Runs on the main thread after a receipt load and either blocks editing or opens the edit screen.
 * A locked receipt gets a notice dialog with only an OK button. Otherwise the receipt service is
 * given a null change and the edit activity starts with the receipt's full path.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.FirebaseUtil;

public final class EditNavigationRunnable implements Runnable {

    public final DetailActivity activity;
    public final Optional optional;
    public final FirebaseUtil.ReceiptPathComponents components;

    public EditNavigationRunnable(DetailActivity activity, Optional optional, FirebaseUtil.ReceiptPathComponents components) {
        this.activity = activity;
        this.optional = optional;
        this.components = components;
    }

    @Override
    public void run() {
        // A null locked flag counts as unlocked, and an empty optional also falls through to the
        // edit branch.
        if (optional.isNotEmpty() && ((EditableReceipt) optional.get()).locked != null && ((EditableReceipt) optional.get()).locked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setTitle(this.activity.getString(R.string.receipt_locked))
                    .setMessage(this.activity.getString(R.string.receipt_locked_description))
                    .setNeutralButton(this.activity.getString(R.string.ok), null)
                    .show();
        } else {
            RxReceiptService.get().publishChange(null);
            Intent intent = new Intent(activity, EditActivity.class);
            // REORDER_TO_FRONT brings an existing edit activity forward instead of stacking a
            // second one; the path travels under the extra key luk.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("luk", components.getFullReceiptPath());
            activity.startActivity(intent);
        }
    }
}
