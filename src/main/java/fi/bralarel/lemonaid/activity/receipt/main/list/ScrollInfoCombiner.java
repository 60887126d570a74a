/*
 * Resolves a scroll request from the receipt service against the current data. It emits a target
 * holding the actual payment method object only when the request's method identifier matches a
 * known method and its key matches one of the month's receipts. Any other input yields an empty
 * Optional, which ScrollToConsumer ignores.
 */
package fi.bralarel.lemonaid.activity.receipt.main.list;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.Tuple;

import io.reactivex.rxjava3.functions.Function3;

import java.util.List;

public final class ScrollInfoCombiner implements Function3<Optional<Tuple<List<DataSnapshot>, FirebaseUser>>,
        Optional<RxReceiptService.ReceiptScrollingInfo>,
        Optional<List<FirebasePaymentMethod>>,
        Optional<RxMainListReceiptDataService.ReceiptScrollingInfo>> {
    public final RxMainListReceiptDataService service;

    public ScrollInfoCombiner(RxMainListReceiptDataService service) {
        this.service = service;
    }

    @Override
    public Optional<RxMainListReceiptDataService.ReceiptScrollingInfo> apply(
            Optional<Tuple<List<DataSnapshot>, FirebaseUser>> tupleOptional,
            Optional<RxReceiptService.ReceiptScrollingInfo> receiptScrollingInfoOptional,
            Optional<List<FirebasePaymentMethod>> paymentMethodsOptional) {
        // All three inputs must be present; if any is missing, the result is empty.
        if (tupleOptional.isNotEmpty()
                && receiptScrollingInfoOptional.isNotEmpty()
                && paymentMethodsOptional.isNotEmpty()) {
            List<DataSnapshot> receipts = tupleOptional.get().v1;
            RxReceiptService.ReceiptScrollingInfo info = receiptScrollingInfoOptional.get();
            List<FirebasePaymentMethod> methods = paymentMethodsOptional.get();
            // The identifier is boxed to Long so that equals can compare it with the methods'
            // identifiers.
            Long paymentMethodIdentifier = (long) info.paymentMethodIdentifier;

            FirebasePaymentMethod newPaymentMethod = null;

            if (methods != null && paymentMethodIdentifier != null) {
                for (FirebasePaymentMethod pm : methods) {
                    // The first method with a matching identifier is used.
                    if (paymentMethodIdentifier.equals(pm.identifier)) {
                        newPaymentMethod = pm;
                        break;
                    }
                }
            }

            if (newPaymentMethod != null) {
                for (final DataSnapshot d : receipts) {
                    // The key is searched among all of the month's receipts, not only those of the
                    // matched method. Example: key k1 with method 4, methods [3, 4] and receipts
                    // [k0, k1] give a target with method 4; key k9 gives an empty result.
                    if (info.key.equals(d.getKey())) {
                        RxMainListReceiptDataService.ReceiptScrollingInfo newInfo =
                                new RxMainListReceiptDataService.ReceiptScrollingInfo(info.month, info.key, newPaymentMethod);
                        return new Optional<>(newInfo);
                    }
                }
            }
        }

        return new Optional<>(null);
    }
}
