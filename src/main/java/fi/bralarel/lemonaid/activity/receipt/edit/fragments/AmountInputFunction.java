package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.BiFunction;

import java.math.BigDecimal;

/**
 * Applies one keypad input s to the shown text and to receipt.a. "backkii" deletes the last
 * character; anything else is appended. The same optional is returned, because the receipt is
 * edited in place.
 */
final class AmountInputFunction implements BiFunction<String, Optional<EditableReceipt>, Optional<EditableReceipt>> {

        private final Amount fragment;

        @Override
        public Optional<EditableReceipt> apply(String s, Optional<EditableReceipt> optionalEditableReceipt) {

            if (fragment.amount != null && optionalEditableReceipt.isNotEmpty()) {
                EditableReceipt receipt = optionalEditableReceipt.get();
                String valueAsShown = fragment.amount.getText() == null ? null : fragment.amount.getText().toString();
                String newInputValue = null;
                if (valueAsShown != null) {
                    // The shown text has the form "<value> €", so the suffix is removed before
                    // editing.
                    valueAsShown = valueAsShown.replace(" €", "").trim();

                    if ("backkii".equals(s)) {
                        //Poistetaan viimeinen input
                        if (valueAsShown.length() > 1) {
                            newInputValue = valueAsShown.substring(0, valueAsShown.length() - 1);
                        } else {
                            newInputValue = null;
                        }

                    } else { // Kun valueAsShown != null


                        // Tarkistetaan onko pilkku jo syötetty
                        int locationOfComma = valueAsShown.indexOf(',');
                        // A second comma is refused. So is a third decimal: in "3,45" the comma is
                        // at 1, and 1 + 2 < 4, so the text stays unchanged. Deletion is handled
                        // above, so it still works.
                        if (locationOfComma > -1) {
                            if (",".equals(s)) {
                                // not allowed, we have one comma already
                                newInputValue = valueAsShown;
                            } else if (locationOfComma + 2 < valueAsShown.length()) {
                                // not allowed, no more than two decimals
                                newInputValue = valueAsShown;
                            }
                        }

                        if (newInputValue == null) {
                            // Add letter
                            newInputValue = valueAsShown + s;
                            // A lone comma becomes "0," because "." alone is not a valid
                            // BigDecimal, while "0." is.
                            if (",".equals(newInputValue)) {
                                newInputValue = "0,";
                            } else {
                                // Trailing-comma text such as "12," parses to 12. A non-numeric s
                                // throws NumberFormatException out of this function.
                                BigDecimal newInputDecimal = new BigDecimal(newInputValue.replace(',', '.'));
                                // Only values strictly above MAXIMUM_AMOUNT are refused; the
                                // maximum itself is accepted.
                                if (newInputDecimal.compareTo(FirebaseReceipt.MAXIMUM_AMOUNT) >= 1) {
                                    newInputValue = valueAsShown;
                                }
                            }
                        }
                    }

                } else {
                    newInputValue = s;
                }

                if (newInputValue != null) {
                    // Store the edited value
                    receipt.a = new BigDecimal(newInputValue.replace(',', '.'));
                    fragment.amount.setText(newInputValue + " €");
                } else {
                    // Clear the value
                    receipt.a = null;
                    fragment.amount.setText(" €");
                }
            }

            return optionalEditableReceipt;
        }

        AmountInputFunction(Amount fragment) {
            this.fragment = fragment;
        }

    }
