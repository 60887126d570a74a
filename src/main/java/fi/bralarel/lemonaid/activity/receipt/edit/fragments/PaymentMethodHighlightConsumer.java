/*
 * Highlights the receipt's payment method in the PaymentMethod fragment. From a Tuple of an
 * Optional method list (v1) and an Optional receipt (v2), it finds the list entry whose identifier
 * matches the receipt's p. It passes that identifier to the provider's updateOnlyActiveOrPassive
 * for the view holders in pmVhs; with no match, or a null p, it passes null. If either Optional is
 * empty, nothing changes.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class PaymentMethodHighlightConsumer implements Consumer {
    public final PaymentMethod fragment;

    public PaymentMethodHighlightConsumer(PaymentMethod fragment) {
        this.fragment = fragment;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        Tuple tuple = (Tuple) result;
        if (!((Optional) tuple.v1).isEmpty() && !((Optional) tuple.v2).isEmpty()) {
            List list = (List) ((Optional) tuple.v1).get();
            EditableReceipt receipt = (EditableReceipt) ((Optional) tuple.v2).get();
            FirebasePaymentMethod selected = null;
            if (receipt.p != null) {
                Log.e("PaymentMethod", "Selected method in pm " + receipt.p);
                int selectedId = receipt.p;
                for (Object item : list) {
                    FirebasePaymentMethod candidate = (FirebasePaymentMethod) item;
                    Long identifier = candidate.identifier;
                    // The comparison is on ints: p 7 matches identifier 7L, and an identifier
                    // outside int range is truncated by intValue before it is compared. Entries
                    // with a null identifier are skipped, and the first match ends the search.
                    if (identifier != null && selectedId == identifier.intValue()) {
                        Log.e("PaymentMethod", "Selected method in pm FOUND");
                        selected = candidate;
                        break;
                    }
                }
            }
            Log.e("PaymentMethod", "SET PM");
            if (selected == null) {
                fragment.provider.updateOnlyActiveOrPassive(fragment.getContext(), fragment.pmVhs, null);
            } else {
                fragment.provider.updateOnlyActiveOrPassive(fragment.getContext(), fragment.pmVhs, selected.identifier);
            }
        }
    }
}
