/*
 * A stateless RxJava BiFunction that packs two emitted Optional values into one Tuple, with the
 * first as v1 and the second as v2; a single shared INSTANCE is exposed.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.BiFunction;

public final class CameraOptionalTupleCombiner implements BiFunction {
    public static final CameraOptionalTupleCombiner INSTANCE = new CameraOptionalTupleCombiner();

    @Override // io.reactivex.rxjava3.functions.BiFunction
    public final Object apply(Object receiptOptional, Object userOptional) {
        return new Tuple((Optional) receiptOptional, (Optional) userOptional);
    }
}
