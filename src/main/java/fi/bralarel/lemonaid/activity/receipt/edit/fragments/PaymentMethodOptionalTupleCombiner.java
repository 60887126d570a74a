/*
 * A stateless RxJava BiFunction that wraps its first and second Optional arguments into a Tuple as
 * v1 and v2; it is used through the shared INSTANCE, and a non-Optional argument fails the cast.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.BiFunction;

public final class PaymentMethodOptionalTupleCombiner implements BiFunction {
    public static final PaymentMethodOptionalTupleCombiner INSTANCE = new PaymentMethodOptionalTupleCombiner();

    @Override // io.reactivex.rxjava3.functions.BiFunction
    public final Object apply(Object first, Object second) {
        return new Tuple((Optional) first, (Optional) second);
    }
}
