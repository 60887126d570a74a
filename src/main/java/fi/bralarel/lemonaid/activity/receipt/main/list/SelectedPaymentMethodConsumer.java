/*
 * Applies a default payment-method selection. An incoming method is adopted only while the
 * service's selected-method subject has no value yet or holds an empty selection, so an existing
 * choice is not overridden.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

public final class SelectedPaymentMethodConsumer implements Consumer<Optional<FirebasePaymentMethod>> {
    public final RxMainListReceiptDataService service;

    public SelectedPaymentMethodConsumer(RxMainListReceiptDataService service) {
        this.service = service;
    }

    @Override
    public void accept(Optional<FirebasePaymentMethod> firebasePaymentMethodOptional) {
        // When the subject has no value yet, the incoming Optional's content is adopted whatever
        // it holds. Once a value exists, only a present incoming method replaces an empty
        // selection.
        if (service.selectedPaymentMethodObservable.getValue() == null
                || (service.selectedPaymentMethodObservable.getValue().isEmpty()
                && firebasePaymentMethodOptional.isNotEmpty())) {
            service.setSelectedPaymentMethod(firebasePaymentMethodOptional.get());
        }
    }
}
