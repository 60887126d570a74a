/*
 * Handles clicks on a receipt row in one month's list and picks an action by click type. SELECT
 * opens DetailActivity with the row's shown texts and image URLs. EDIT publishes a null change and
 * opens EditActivity. WITHDRAWAL asks for confirmation and hands over to
 * WithdrawalConfirmClickListener. Each branch first needs a signed-in user, because the luk key
 * comes from ListViewHolder.getFullUri using the snapshot, the month and that user; with no user
 * or a null snapshot the click does nothing.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.detail.DetailActivity;
import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.activity.receipt.main.MainActivityListener;
import fi.bralarel.lemonaid.activity.receipt.main.list.ReceiptHolder;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;

import org.threeten.bp.YearMonth;

final class ItemClickListener implements ReceiptHolder.ClickedAtIndexListener {

    private final ListViewHolder listViewHolder;
    /**
     * The month of the list this listener serves; every branch passes it to getFullUri so that luk
     * points into that month.
     */
    private final YearMonth month;

    /* package */ ItemClickListener(final ListViewHolder holder, final YearMonth month) {
        this.listViewHolder = holder;
        this.month = month;
    }

    @Override
    public final void clicked(final DataSnapshot dataSnapshot,
                              final ReceiptHolder receiptHolder,
                              final ReceiptHolder.ClickType clickType) {
        final ListViewHolder finalThis = listViewHolder;
        final YearMonth finalMonth = month;

        // A null snapshot makes the whole click a no-op, and a click type other than the three
        // handled below is ignored as well.
        if (dataSnapshot != null) {
            if (clickType == ReceiptHolder.ClickType.SELECT) {
                final Optional<FirebaseUser> firebaseUserOptional = RxUserService.get().getCurrentUser();

                if (firebaseUserOptional.isNotEmpty()) {
                    final String luk = listViewHolder.getFullUri(dataSnapshot, finalMonth, firebaseUserOptional.get());
                    final EditableReceipt editableReceipt = new EditableReceipt();

                    // The receipt is filled from the snapshot only so its image URL list can be
                    // read for the intent; it is not published or saved here.
                    EditableReceipt.populate(luk, editableReceipt, dataSnapshot);

                    // Main -> Detail Activity
                    final Activity activity = ((MainActivityListener) finalThis.listener).activity;
                    final Intent intent = new Intent(activity, DetailActivity.class);

                    // With FLAG_ACTIVITY_REORDER_TO_FRONT, a DetailActivity already in the task is
                    // brought forward and is not stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    final TextView pvm = receiptHolder.pvm;
                    final TextView raha = receiptHolder.raha;
                    final TextView kuvaus = receiptHolder.kuvaus;
                    final TextView kommentti = receiptHolder.kirjanpitajanKommentti;
                    final TextView maksunsaaja = receiptHolder.maksunsaaja;

                    // Apart from luk and the image list, the extras are copied from the row's
                    // TextViews, so the detail screen gets exactly the text the row showed.
                    intent.putExtra("luk", luk);
                    intent.putExtra("ldk", pvm.getText());
                    intent.putExtra("lak", raha.getText());
                    intent.putExtra("lek", kuvaus.getText());

                    // A hidden view sends an empty string rather than the text it still holds, so
                    // the lda and ldp extras are always present.
                    if (kommentti.getVisibility() == View.VISIBLE) {
                        intent.putExtra("lda", kommentti.getText());
                    } else {
                        intent.putExtra("lda", "");
                    }

                    if (maksunsaaja.getVisibility() == View.VISIBLE) {
                        intent.putExtra("ldp", maksunsaaja.getText());
                    } else {
                        intent.putExtra("ldp", "");
                    }

                    intent.putStringArrayListExtra("lik", editableReceipt.getImageUrls());

                    activity.startActivity(intent);
                }
            } else if (clickType == ReceiptHolder.ClickType.EDIT) {
                // Attempt to start Edit Activity
                final Optional<FirebaseUser> firebaseUserOptional = RxUserService.get().getCurrentUser();

                if (firebaseUserOptional.isNotEmpty()) {
                    final String luk = finalThis.getFullUri(dataSnapshot, finalMonth, firebaseUserOptional.get());

                    // This publishes null as the current change before the editor opens;
                    // SaveReceiptFunction publishes through the same call.
                    RxReceiptService.get().publishChange(null);

                    final Intent intent = new Intent(finalThis.itemView.getContext(), EditActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    intent.putExtra("luk", luk);

                    finalThis.itemView.getContext().startActivity(intent);
                }
            } else if (clickType == ReceiptHolder.ClickType.WITHDRAWAL) {
                final Optional<FirebaseUser> firebaseUserOptional = RxUserService.get().getCurrentUser();

                if (firebaseUserOptional.isNotEmpty()) {
                    final String luk = finalThis.getFullUri(dataSnapshot, finalMonth, firebaseUserOptional.get());
                    // The dialog is built on the list's context, and its title, message and button
                    // texts are read from that same context.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(finalThis.list.getContext());

                    builder.setTitle(finalThis.list.getContext().getString(R.string.dialog_confirmation));
                    builder.setMessage(finalThis.list.getContext().getString(R.string.withdrawal));

                    // The positive button gets the luk computed now; the neutral button has no
                    // listener, so it only dismisses the dialog.
                    builder.setPositiveButton(finalThis.list.getContext().getString(R.string.generic_ok), new WithdrawalConfirmClickListener(finalThis, luk));
                    builder.setNeutralButton(finalThis.list.getContext().getString(R.string.generic_back), null);

                    builder.setIcon(android.R.drawable.ic_dialog_info);

                    builder.show();
                }
            }
        }
    }
}
