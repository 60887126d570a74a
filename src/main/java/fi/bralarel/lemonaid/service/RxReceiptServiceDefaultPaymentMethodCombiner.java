/*
 * Chooses the payment method to use as the default from the selvitettavat list and the payment
 * methods list.
 */
package fi.bralarel.lemonaid.service;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

public final class RxReceiptServiceDefaultPaymentMethodCombiner implements BiFunction {
    public static final RxReceiptServiceDefaultPaymentMethodCombiner INSTANCE = new RxReceiptServiceDefaultPaymentMethodCombiner();

    @Override
    public final Object apply ( Object first, Object second ) {
        Optional selvitettavat = (Optional) first;
        Optional paymentMethods = (Optional) second;
        Optional result;
        // A non-empty selvitettavat list takes priority and forces selvitettavatPaymentMethod
        // whatever methods exist. Otherwise the service picks a default from the methods list with
        // null as its second argument. When there are no methods either, the result is an empty
        // Optional.
        if (selvitettavat.isNotEmpty() && ((List) selvitettavat.get()).size() > 0) {
            result = new Optional<>(FirebasePaymentMethods.selvitettavatPaymentMethod);
        } else if (paymentMethods.isNotEmpty()) {
            result = new Optional<>(RxPaymentMethodsService.get()
                    .getDefaultPaymentMethod((List) paymentMethods.get(), null));
        } else {
            result = new Optional<>(null);
        }
        return result;
    }
}
