/*
 * Builds per-payment-method receipt counts and sums from two snapshot lists. Each of the month's
 * receipts is credited to the method in its "p" field, and every entry of the second list is
 * credited to the selvitettavat method. The service's addSnapshotToCounts does the tallying into
 * the two maps passed to it. The result is empty only when both inputs are empty.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Tuple;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.HashMap;
import java.util.List;

public final class CountsCombiner implements BiFunction<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>, Optional<List<DataSnapshot>>, Optional<RxMainListReceiptDataService.CountsAndSums>> {
    public final RxMainListReceiptDataService service;

    public CountsCombiner(RxMainListReceiptDataService service) {
        this.service = service;
    }

    @Override
    public Optional<RxMainListReceiptDataService.CountsAndSums> apply(Optional<Tuple<List<DataSnapshot>, FirebaseUser>> tupleOptional,
                                                                      Optional<List<DataSnapshot>> paymentMethodsOptional) {
        Optional<Tuple<List<DataSnapshot>, FirebaseUser>> op = (Optional<Tuple<List<DataSnapshot>, FirebaseUser>>) tupleOptional;
        Optional<List<DataSnapshot>> pmOp = (Optional<List<DataSnapshot>>) paymentMethodsOptional;

        // If at least one input is present, the result is present, even if both maps stay empty.
        if (op.isEmpty() && pmOp.isEmpty()) {
            return new Optional<>(null);
        }

        HashMap<Long, Long> counts = new HashMap<>();
        HashMap<Long, Double> sums = new HashMap<>();

        if (op.isNotEmpty()) {
            List<DataSnapshot> data = op.get().v1;
            for (DataSnapshot d : data) {
                Long paymentMethodId;
                Boolean z = LemonUtil.getBoolean(d, "x");
                boolean isExcluded;
                // A missing "x" flag counts as not excluded.
                if (z != null) {
                    isExcluded = z;
                } else {
                    isExcluded = false;
                }
                paymentMethodId = LemonUtil.getLong(d, "p");
                // Receipts with no "p" value or with "x" true are skipped. Example: receipts
                // {p=1}, {p=1, x=true} and {no p} pass only the first to addSnapshotToCounts,
                // under method 1.
                if (paymentMethodId != null && isExcluded == false) {
                    service.addSnapshotToCounts(d, counts, sums, paymentMethodId);
                }
            }
        }
        if (pmOp.isNotEmpty()) {
            List<DataSnapshot> data = pmOp.get();
            for (DataSnapshot d : data) {
                // These snapshots are credited to the selvitettavat identifier without looking at
                // their own "p" or "x" fields.
                service.addSnapshotToCounts(d, counts, sums, FirebasePaymentMethods.selvitettavatPaymentMethod.identifier);
            }
        }
        // addSnapshotToCounts fills its first map with counts and its second with sums; the
        // constructor takes the sums first, then the counts.
        RxMainListReceiptDataService.CountsAndSums countsAndSums = new RxMainListReceiptDataService.CountsAndSums(sums, counts);
        return new Optional<>(countsAndSums);
    }
}
