/*
 * Maps each value of the selvitettavat receipts stream into the Triple shape that ReceiptsConsumer
 * reads. The method is pinned to the selvitettavat constant, and the user comes from the tuple
 * given at construction.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class SelectedMethodMapper implements Function<Optional<List<DataSnapshot>>, Triple> {
    /**
     * A raw Tuple, of which only v2, the user, is read.
     */
    public final Tuple sourceTuple;

    public SelectedMethodMapper(Tuple sourceTuple) {
        this.sourceTuple = sourceTuple;
    }

    @Override
    public Triple apply(Optional<List<DataSnapshot>> receiptsOptional) {
        // An absent list becomes a new empty list rather than being passed on as missing, so
        // ReceiptsConsumer can read its size and iterate it.
        if (receiptsOptional.isNotEmpty()) {
            return new Triple(
                    new Optional<FirebasePaymentMethod>(
                            FirebasePaymentMethods.selvitettavatPaymentMethod),
                    receiptsOptional.get(),
                    new Optional<>(sourceTuple.v2));
        } else {
            return new Triple(
                    new Optional<FirebasePaymentMethod>(
                            FirebasePaymentMethods.selvitettavatPaymentMethod),
                    new ArrayList<DataSnapshot>(),
                    new Optional<>(sourceTuple.v2)
            );
        }
    }
}
