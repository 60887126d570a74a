/*
 * Pairs the selected month with the signed-in user and builds that month's receipts path from
 * both. It emits month, path and user together, for ReceiptsSourceSwitcher to listen on the path
 * and ReceiptsListMapper to read the user.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.functions.BiFunction;

import org.threeten.bp.YearMonth;

public final class UriTripleCombiner implements BiFunction<Optional<YearMonth>, Optional<FirebaseUser>, Optional<Triple<YearMonth, String, FirebaseUser>>> {
    public final static UriTripleCombiner INSTANCE = new UriTripleCombiner();

    @Override
    public Optional<Triple<YearMonth, String, FirebaseUser>> apply(Optional<YearMonth> yearMonthOptional,
                                                                   Optional<FirebaseUser> firebaseUserOptional) {
        // If either input is missing, the result is an empty Optional, which
        // ReceiptsSourceSwitcher turns into one empty receipts value.
        if (firebaseUserOptional.isEmpty() || yearMonthOptional.isEmpty()) {
            return new Optional<>(null);
        }
        // LemonUtil.getCurrentUri builds the path here, once for each month and user pair.
        final String uri = LemonUtil.getCurrentUri(yearMonthOptional.get(),
                firebaseUserOptional.get());
        return new Optional<>(
                new Triple<>(
                        yearMonthOptional.get(),
                        uri, firebaseUserOptional.get()));
    }
}
