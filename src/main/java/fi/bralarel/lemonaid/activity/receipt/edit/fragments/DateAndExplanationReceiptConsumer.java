/*
 * Fills the DateAndExplanation fragment from an Optional receipt. A receipt with no date is first
 * given today's date, setting both date and the day field d, so the formatting below and the
 * picker never see a null date. When the pvm view exists, its click handler is chosen from the
 * receipt's x flag and its text shows the date in the R.string.datePattern format. The explanation
 * view gets the receipt's e text.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.widget.AutoCompleteTextView;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public final class DateAndExplanationReceiptConsumer implements Consumer {
    public final DateAndExplanation fragment;

    public DateAndExplanationReceiptConsumer(DateAndExplanation fragment) {
        this.fragment = fragment;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        Optional optional = (Optional) result;
        if (!optional.isEmpty()) {
            EditableReceipt receipt = (EditableReceipt) optional.get();
            if (receipt.date == null) {
                LocalDate today = LocalDate.now();
                receipt.d = today.getDayOfMonth();
                receipt.date = today;
            }
            if (fragment.pvm != null) {
                Boolean x = receipt.x;
                // When x is true, taps only show a not-editable notice; when it is null or false,
                // taps open a date picker bound to this same receipt object.
                if (x != null && x) {
                    fragment.pvm.setOnClickListener(new DateNotEditableClickListener(fragment));
                } else {
                    fragment.pvm.setOnClickListener(new DatePickerClickListener(fragment,
                            receipt));
                }
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fragment.getString(R.string.datePattern));
                fragment.pvm.setText(receipt.date.format(formatter));
            }
            AutoCompleteTextView explanationView = fragment.explanation;
            if (explanationView != null) {
                explanationView.setText(receipt.e);
            }
        }
    }
}
