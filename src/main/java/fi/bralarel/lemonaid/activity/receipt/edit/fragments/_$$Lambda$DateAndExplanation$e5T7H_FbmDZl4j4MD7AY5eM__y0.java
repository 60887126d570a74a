package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fi.bralarel.lemonaid.model.EditableReceipt;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Writes the picked date into the receipt and refreshes the date field.
 */
public final class _$$Lambda$DateAndExplanation$e5T7H_FbmDZl4j4MD7AY5eM__y0 implements DatePickerDialog.OnDateSetListener {
    public final DateAndExplanation f$0;
    public final EditableReceipt f$1;

    public _$$Lambda$DateAndExplanation$e5T7H_FbmDZl4j4MD7AY5eM__y0(DateAndExplanation dateAndExplanation, EditableReceipt editableReceipt) {
        this.f$0 = dateAndExplanation;
        this.f$1 = editableReceipt;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        DateAndExplanation fragment = this.f$0;
        EditableReceipt receipt = this.f$1;
        // the picker reports a zero-based month
        LocalDate date = LocalDate.of(year, month + 1, dayOfMonth);
        // d is kept equal to the date's day of month, because the picker reopens on d. For
        // example, picking 2024, month 0, day 15 stores January 15 and sets d to 15.
        receipt.d = date.getDayOfMonth();
        receipt.date = date;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fragment.getString(2131624005));
        fragment.pvm.setText(receipt.date.format(formatter));
    }
}
