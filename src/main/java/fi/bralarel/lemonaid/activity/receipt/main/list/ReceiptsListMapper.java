/*
 * Turns one database value event for a month's receipts node into a sorted list of its child
 * snapshots. The list is paired with the user from the month-path-user triple the query was built
 * from.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.YearMonth;

public final class ReceiptsListMapper implements Function<DataSnapshot, Optional<Tuple<List<DataSnapshot>, FirebaseUser>>> {
    /**
     * Only v3, the user, is read from this triple.
     */
    public final Triple<YearMonth, String, FirebaseUser> sourceTriple;

    public ReceiptsListMapper(Triple<YearMonth, String, FirebaseUser> sourceTriple) {
        this.sourceTriple = sourceTriple;
    }

    @Override
    public Optional<Tuple<List<DataSnapshot>, FirebaseUser>> apply(DataSnapshot snapshot) {
        List<DataSnapshot> results = new ArrayList<>(10);
        // A null snapshot or a node without a value gives an empty list that is still wrapped in a
        // present Optional, so downstream code sees zero receipts rather than no data.
        if (snapshot != null && snapshot.getValue() != null) {
            Iterable<DataSnapshot> allChildren = snapshot.getChildren();

            for (DataSnapshot d : allChildren) {
                results.add(d);
            }

            // The receipt service's shared comparator gives every emission the same ordering, and
            // adapter positions follow that order.
            Collections.sort(results, RxReceiptService.SNAPSHOT_COMPARATOR);
        }

        return new Optional<>(
                new Tuple<>(
                        results,
                        sourceTriple.v3));
    }
}
