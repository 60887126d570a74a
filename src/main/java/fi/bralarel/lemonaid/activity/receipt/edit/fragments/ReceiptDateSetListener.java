/*
 * Receives the date picked in a DatePickerDialog and stores it on the receipt as both date and the
 * day field d. It then shows that date in the fragment's pvm view using the R.string.datePattern
 * format.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.EditableReceipt;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public final class ReceiptDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DateAndExplanation fragment;
    public final EditableReceipt receipt;

    public ReceiptDateSetListener(DateAndExplanation fragment, EditableReceipt receipt) {
        this.fragment = fragment;
        this.receipt = receipt;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // the picker reports a zero-based month
        LocalDate date = LocalDate.of(year, month + 1, dayOfMonth);
        // d is kept in step with date so that a later DatePickerClickListener presets the same
        // day; for example, picker month 0 and day 15 give a January date with d set to 15.
        receipt.d = date.getDayOfMonth();
        receipt.date = date;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fragment.getString(R.string.datePattern));
        fragment.pvm.setText(receipt.date.format(formatter));
    }
}
