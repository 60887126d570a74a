/*
 * Forwards the receipt inside each non-empty optional to the receipt service's validation subject,
 * so validation runs after the amount changes.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.functions.Consumer;

final class AmountReceiptValidator implements Consumer<Optional<EditableReceipt>> {

        static final AmountReceiptValidator INSTANCE = new AmountReceiptValidator();

        @Override
        public void accept(Optional<EditableReceipt> optionalEditable) {
            // Empty optionals are dropped, so nothing is validated without a receipt.
            if (optionalEditable.isNotEmpty()) {
                RxReceiptService.get().receiptValidationSource.onNext(optionalEditable.get());
            }
        }
}
