/*
 * Handles a loaded receipt: it stamps the receipt with the user's customer id and republishes it
 * on the shared receipt subject. It then builds the activity's view adapter from the receipt, the
 * captured list and the list held in the captured optional.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

final class SetReceiptViewAdapterConsumer implements Consumer {
    private final EditActivity activity;
    private final FirebaseUser user;
    private final List list;
    private final Optional optional;

    SetReceiptViewAdapterConsumer(EditActivity activity, FirebaseUser user, List list, Optional optional) {
        this.activity = activity;
        this.user = user;
        this.list = list;
        this.optional = optional;
    }

    public final void accept(Object o) {
        EditableReceipt receipt = (EditableReceipt) o;

        // Overwrites any earlier clientId on the receipt.
        receipt.clientId = this.user.customer;
        RxReceiptService.get().receiptSubject.onNext(new Optional(receipt));
        this.activity.setViewAdapter(receipt, this.list, (List) this.optional.get());
    }

}
