/*
 * Pairs two optional integers into one tuple, first argument first, so an RxJava combining
 * operator can emit both latest values as a single item; it keeps no state, so one shared instance
 * serves every caller.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.BiFunction;

public final class OptionalPairCombiner implements BiFunction<Optional<Integer>, Optional<Integer>, Tuple<Optional<Integer>, Optional<Integer>>> {
    public static final OptionalPairCombiner INSTANCE = new OptionalPairCombiner();

    @Override
    public Tuple<Optional<Integer>, Optional<Integer>> apply(Optional<Integer> y, Optional<Integer> m) {
        return new Tuple<>(y, m);
    }
}
