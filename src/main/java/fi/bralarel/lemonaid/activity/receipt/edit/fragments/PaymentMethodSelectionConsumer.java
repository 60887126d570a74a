/*
 * Applies a chosen payment method to the receipt. From a Tuple of an Optional method (v1) and an
 * Optional receipt (v2), it highlights the method's identifier in the fragment's view holders and
 * stores it as the receipt's p. Only when p actually changes does it publish the receipt to
 * RxReceiptService's receiptValidationSource and call goForward on an EditActivity host.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import androidx.fragment.app.FragmentActivity;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Consumer;

public final class PaymentMethodSelectionConsumer implements Consumer {
    public final PaymentMethod fragment;

    public PaymentMethodSelectionConsumer(PaymentMethod fragment) {
        this.fragment = fragment;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        Tuple tuple = (Tuple) result;
        if (!((Optional) tuple.v2).isEmpty() && !((Optional) tuple.v1).isEmpty()) {
            Long identifier = ((FirebasePaymentMethod) ((Optional) tuple.v1).get()).identifier;
            if (identifier != null) {
                fragment.provider.updateOnlyActiveOrPassive(fragment.getContext(), fragment.pmVhs, identifier);
                int selectedId = identifier.intValue();
                EditableReceipt receipt = (EditableReceipt) ((Optional) tuple.v2).get();
                Integer p = receipt.p;
                // For example, a p of null or 3 with selection 5 counts as a change. When p is
                // already 5, the same value is rewritten and both validation and navigation are
                // skipped, so picking the same method again does not advance the activity.
                boolean changed = p == null || selectedId != p.intValue();
                receipt.p = selectedId;
                if (changed) {
                    RxReceiptService.get().receiptValidationSource.onNext(receipt);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity instanceof EditActivity) {
                        ((EditActivity) activity).goForward();
                    }
                }
            }
        }
    }
}
