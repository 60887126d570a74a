/*
 * Shows a receipt's amount in the fragment's amount text view, written with a decimal comma and a
 * trailing euro sign.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

/**
     * Update the main amount counter with the amount of the receipt
     */
    final class AmountTextUpdater implements Consumer<Optional<EditableReceipt>> {

        private final Amount fragment;

        @Override
        public void accept(Optional<EditableReceipt> optionalEditableReceipt) {
            if (optionalEditableReceipt.isNotEmpty() && fragment.amount != null) {
                EditableReceipt receipt = optionalEditableReceipt.get();
                // A null receipt or amount shows only " €"; otherwise toPlainString avoids
                // exponent notation, so 12.50 becomes "12,50 €" and 1E+3 becomes "1000 €".
                fragment.amount.setText(receipt == null || receipt.a == null ?
                        " €" :
                        receipt.a.toPlainString().replace('.', ',') + " €");
            }
        }

       AmountTextUpdater(Amount fragment) {
            this.fragment = fragment;
        }

}
