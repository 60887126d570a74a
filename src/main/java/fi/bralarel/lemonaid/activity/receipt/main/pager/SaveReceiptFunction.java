/*
 * Turns a loaded receipt into a save step for the flatMap between loadReceipt and
 * ClearDisposablesConsumer. For a present receipt it publishes the receipt as the current change.
 * It then makes sure autokirjausdata holds an OMALLA_RAHALLA entry and decides whether the stored
 * file should be deleted. Finally it returns the Single from saveReceipt. An empty Optional gives
 * a Single of an empty Optional, and nothing is published or saved.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class SaveReceiptFunction implements Function<Optional<EditableReceipt>, Single<Optional<EditableReceipt>>> {

    private final ListViewHolder holder;

    /* package */ SaveReceiptFunction(final ListViewHolder holder) {
        this.holder = holder;
    }

    @NonNull
    @Override
    public final Single<Optional<EditableReceipt>> apply(final Optional<EditableReceipt> editableReceiptOptional) {
        final ListViewHolder finalThis = holder;

        if (editableReceiptOptional.isNotEmpty()) {
            final EditableReceipt editableReceipt = editableReceiptOptional.get();

            // This object is published before the edits below are made to it; saveReceipt is not
            // handed the receipt itself.
            RxReceiptService.get().publishChange(editableReceipt);

            // Ensure field agrees
            if (editableReceipt.autokirjausdata == null) {
                editableReceipt.autokirjausdata = new ArrayList<>();
            }

            boolean shouldBeDeleted = false;
            boolean needsOwnMoneyEntry = true;

            // The loop stops at the first entry whose type equals "OMALLA_RAHALLA", and a null
            // type is skipped. For example, [X, OMALLA_RAHALLA] adds nothing, while an empty list,
            // including one just created, gains one entry.
            for (final FirebaseReceipt.ReceiptAutokirjausdata data : editableReceipt.autokirjausdata) {
                if ("OMALLA_RAHALLA".equals(data.type)) {
                    needsOwnMoneyEntry = false;
                    break;
                }
            }

            if (needsOwnMoneyEntry) {
                final FirebaseReceipt.ReceiptAutokirjausdata data = new FirebaseReceipt.ReceiptAutokirjausdata(FirebaseReceipt.ReceiptAutokirjaustyyppi.OMALLA_RAHALLA);

                editableReceipt.autokirjausdata.add(data);
            }

            final Boolean zeroVat = editableReceipt.z;

            // A null z counts as false, so in that case shouldBeDeleted stays false.
            if (zeroVat != null && zeroVat) {
                // Delete the file only when no image remains that is not flagged
                final List<FirebaseReceiptImage> images = editableReceipt.images;
                boolean shouldExist = false;

                // A null image list counts as having no images, so a receipt with z set and no
                // list is deleted.
                if (images != null) {
                    for (final FirebaseReceiptImage image : images) {
                        // An image counts as remaining when it is non-null and its d is not TRUE,
                        // and a null d counts as unflagged. For example, [null, {d=true}] gives
                        // delete, while [{d=null}] keeps the file.
                        if (image != null && !(image.d != null && image.d)) {
                            shouldExist = true;
                            break;
                        }
                    }
                }

                if (!shouldExist) {
                    shouldBeDeleted = true;
                }
            }

            // The application context's files directory is passed, so the directory does not
            // depend on the list's own context.
            return RxReceiptService.get().saveReceipt(finalThis.list.getContext().getApplicationContext().getFilesDir(), shouldBeDeleted);
        }

        return Single.just(new Optional<>(null));
    }
}
