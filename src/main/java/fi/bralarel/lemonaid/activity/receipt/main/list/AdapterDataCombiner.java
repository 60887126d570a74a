/*
 * Writes four stream inputs into the shared recycler adapter's fields as a side effect, as an
 * RxJava four-argument function. The adapter reads those fields when it rebinds its header row.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Function4;

import java.util.List;

/**
 * Copies the month's counts and sums, the selected payment method, the show-sums flag and whether
 * there are receipts to sort out into the adapter. Always returns true, so the header is rebound.
 */
public final class AdapterDataCombiner implements Function4<Optional<RxMainListReceiptDataService.CountsAndSums>,
        Optional<FirebasePaymentMethod>, Boolean, Optional<List<DataSnapshot>>, Boolean> {
    public final RxDataSnaspshotRecyclerAdapter recyclerAdapter;

    public AdapterDataCombiner(RxDataSnaspshotRecyclerAdapter recyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    public Boolean apply(Optional<RxMainListReceiptDataService.CountsAndSums> countsAndSums,
                         Optional<FirebasePaymentMethod> selected,
                         Boolean showSums,
                         Optional<List<DataSnapshot>> selvitettavat) {
        // When no counts have arrived, the adapter keeps the counts and sums it already held
        // rather than clearing them.
        if (countsAndSums.isNotEmpty()) {
            recyclerAdapter.counts = countsAndSums.get().counts;
            recyclerAdapter.sums = countsAndSums.get().sums;
        }
        recyclerAdapter.showSums = showSums;
        // With no selection the identifier becomes null. The next statement then yields false,
        // because equals is called on the constant's identifier rather than on the possibly null
        // field.
        recyclerAdapter.selectedPaymentMethodIdentifier = selected.isNotEmpty() ? selected.get().identifier : null;
        recyclerAdapter.isSelectedPaymentMethodSelvitettavat =
                FirebasePaymentMethods.selvitettavatPaymentMethod.identifier.equals(recyclerAdapter.selectedPaymentMethodIdentifier);
        // An absent list and an empty list both hide the extra method; it is shown only when the
        // list holds at least one snapshot.
        recyclerAdapter.showSelvitettavatPaymentMethod = selvitettavat.isNotEmpty() && !selvitettavat.get().isEmpty();
        return true;
    }
}
