package fi.bralarel.lemonaid.service;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

/**
 * Picks the payment method to suggest. A non-empty selvitettavat list always wins over the user's
 * own methods. With neither present, the result is empty.
 */
public final class _$$Lambda$RxReceiptService$4HyO2pn9k5z9wzOCn_pnZc7sizc implements BiFunction {
    public static final _$$Lambda$RxReceiptService$4HyO2pn9k5z9wzOCn_pnZc7sizc INSTANCE = new _$$Lambda$RxReceiptService$4HyO2pn9k5z9wzOCn_pnZc7sizc();

    @Override
    public final Object apply ( Object first, Object second ) {
        Optional selvitettavat = (Optional) first;
        Optional paymentMethods = (Optional) second;
        Optional result;
        // An Optional holding an empty list counts the same as an absent one.
        if (selvitettavat.isNotEmpty() && ((List) selvitettavat.get()).size() > 0) {
            FirebasePaymentMethod selvitettavatPaymentMethod = FirebasePaymentMethods.selvitettavatPaymentMethod;
            result = new Optional<>(selvitettavatPaymentMethod);
        } else if (paymentMethods.isNotEmpty()) {
            FirebasePaymentMethod defaultPaymentMethod = RxPaymentMethodsService.get()
                    .getDefaultPaymentMethod((List) paymentMethods.get(), null);
            result = new Optional<>(defaultPaymentMethod);
        } else {
            result = new Optional<>(null);
        }
        return result;
    }
}
