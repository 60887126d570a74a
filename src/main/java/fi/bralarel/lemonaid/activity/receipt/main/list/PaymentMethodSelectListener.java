/*
 * Turns a payment-method selection into a new value on the selected-method subject of the data
 * service, reached through the adapter.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.Optional;

public final class PaymentMethodSelectListener implements PaymentMethodsViewHolder.PaymentMethodClickListener {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public PaymentMethodSelectListener(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public void paymentMethodSelected(FirebasePaymentMethod pm) {
        // The adapter's own fields are not changed here; only subscribers to the subject see the
        // new selection.
        recyclerAdapter.dataService.selectedPaymentMethodObservable.onNext(new Optional<>(pm));
    }
}
