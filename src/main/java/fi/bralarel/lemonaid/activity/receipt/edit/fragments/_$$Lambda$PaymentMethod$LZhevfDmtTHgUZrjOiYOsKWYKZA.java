package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import androidx.fragment.app.FragmentActivity;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Applies a newly selected payment method (v1) to the receipt (v2).
 */
public final class _$$Lambda$PaymentMethod$LZhevfDmtTHgUZrjOiYOsKWYKZA implements Consumer {
    public final PaymentMethod f$0;

    public _$$Lambda$PaymentMethod$LZhevfDmtTHgUZrjOiYOsKWYKZA(PaymentMethod paymentMethod) {
        this.f$0 = paymentMethod;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        PaymentMethod fragment = this.f$0;
        Tuple tuple = (Tuple) result;
        if (!((Optional) tuple.v2).isEmpty() && !((Optional) tuple.v1).isEmpty()) {
            Long identifier = ((FirebasePaymentMethod) ((Optional) tuple.v1).get()).identifier;
            // A method without an identifier is ignored entirely, so neither the highlight nor the
            // receipt changes.
            if (identifier != null) {
                // The highlight is refreshed on every emission, even when the selection is
                // unchanged.
                fragment.provider.updateOnlyActiveOrPassive(fragment.getContext(), fragment.pmVhs, identifier);
                int selectedId = identifier.intValue();
                FirebaseReceipt receipt = (EditableReceipt) ((Optional) tuple.v2).get();
                Integer p = receipt.p;
                // Compared before p is overwritten. For example, with p equal to 3, choosing 3
                // again does nothing further, while choosing 5 stores 5, revalidates and advances.
                boolean changed = p == null || selectedId != p.intValue();
                receipt.p = selectedId;
                if (changed) {
                    ((BehaviorSubject) RxReceiptService.get().receiptValidationSource).onNext(receipt);
                    FragmentActivity activity = fragment.getActivity();
                    // The flow advances only when hosted in EditActivity; the value is stored
                    // either way.
                    if (activity instanceof EditActivity) {
                        ((EditActivity) activity).goForward();
                    }
                }
            }
        }
    }
}
