/*
 * A click handler that opens a DatePickerDialog preset to the receipt's date, or to today when
 * that date is null. The chosen date goes to a ReceiptDateSetListener bound to the same fragment
 * and receipt.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.DatePickerDialog;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.model.EditableReceipt;

import org.threeten.bp.LocalDate;

public final class DatePickerClickListener implements View.OnClickListener {
    public final DateAndExplanation fragment;
    public final EditableReceipt receipt;

    public DatePickerClickListener(DateAndExplanation fragment, EditableReceipt receipt) {
        this.fragment = fragment;
        this.receipt = receipt;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            LocalDate date = receipt.date;
            // The preset day comes from receipt.d, not from date, so the day is d even when date
            // falls back to today. A null d throws inside the try and is recorded in Crashlytics.
            if (date == null) {
                date = LocalDate.now();
            }
            // DatePickerDialog expects a zero-based month
            new DatePickerDialog(fragment.getContext(),
                    new ReceiptDateSetListener(fragment, receipt), date.getYear(),
                    date.getMonthValue() - 1, receipt.d.intValue()).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
