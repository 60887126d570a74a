/*
 * Chooses the receipt source for the selected payment method; it returns a new source for each
 * pair of month receipts and selection. A missing selection, a missing identifier or missing
 * receipts yields one immediate Triple with an empty list. The selvitettavat method switches to
 * the receipt service's own stream, and any other method filters the month's receipts in memory.
 * Every Triple holds, in order, the method, the list and the user, which is how ReceiptsConsumer
 * reads v2 and v3.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Triple;
import fi.bralarel.lemonaid.service.Tuple;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class PaymentSourceSwitcher implements Function<Tuple<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>, Optional<FirebasePaymentMethod>>,
        ObservableSource<Triple>> {
    public final static PaymentSourceSwitcher INSTANCE = new PaymentSourceSwitcher();

    @Override
    public ObservableSource<Triple> apply(Tuple<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>, Optional<FirebasePaymentMethod>> sourceTuple) throws Exception {
        Optional<Tuple<List<DataSnapshot>, FirebaseUser>> tupleOptional = sourceTuple.v1;
        Optional<FirebasePaymentMethod> firebasePaymentMethodOptional = sourceTuple.v2;
        // With no selection at all, the method and the user are both emitted empty.
        if (firebasePaymentMethodOptional.isEmpty()) {
            return Observable.just(
                    new Triple(
                            new Optional<FirebasePaymentMethod>(null),
                            new ArrayList<DataSnapshot>(0),
                            new Optional<FirebaseUser>(null)));
        }
        FirebasePaymentMethod paymentMethod = firebasePaymentMethodOptional.get();
        // A method without an identifier is handled like no selection, because the comparisons
        // further down call equals on that identifier.
        if (paymentMethod.identifier == null) {
            return Observable.just(
                    new Triple(
                            new Optional<FirebasePaymentMethod>(null),
                            new ArrayList<DataSnapshot>(0),
                            new Optional<FirebaseUser>(null)));
        }
        // With a method but no receipts yet, the selection is passed on while the list and the
        // user stay empty.
        if (tupleOptional.isEmpty()) {
            return Observable.just(
                    new Triple(
                            firebasePaymentMethodOptional,
                            new ArrayList<DataSnapshot>(0),
                            new Optional<FirebaseUser>(null)));
        }

        Long paymentMethodId = firebasePaymentMethodOptional.get().identifier;
        Tuple<List<DataSnapshot>, FirebaseUser> tup = tupleOptional.get();
        List<DataSnapshot> filteredReceipts;

        // For selvitettavat, the result is the receipt service's selvitettavat stream, mapped by
        // SelectedMethodMapper, which attaches the month's user from the tuple.
        if (FirebasePaymentMethods.selvitettavatPaymentMethod.identifier.equals(paymentMethodId)) {
            return RxReceiptService.get().selvitettavatObservable
                    .map(new SelectedMethodMapper(tup));
        } else {
            filteredReceipts = new ArrayList<DataSnapshot>(10);

            for (DataSnapshot receiptSnapshot :
                    tup.v1) {
                // equals is called on the non-null selected identifier, so receipts with a missing
                // "p" simply don't match.
                if (paymentMethodId.equals(LemonUtil.getLong(receiptSnapshot, "p"))) {
                    final Boolean excludedFlag = LemonUtil.getBoolean(receiptSnapshot, "x");
                    // Only an explicit true "x" excludes a receipt. Example: with method 2
                    // selected, receipts {p=2}, {p=2, x=true} and {p=3} give a one-item list.
                    if (excludedFlag != null && excludedFlag.booleanValue()) {
                        continue;
                    }
                    filteredReceipts.add(receiptSnapshot);
                }

            }
            return Observable.just(
                    new Triple(
                            firebasePaymentMethodOptional,
                            filteredReceipts,
                            new Optional<>(tup.v2)));
        }
    }
}
