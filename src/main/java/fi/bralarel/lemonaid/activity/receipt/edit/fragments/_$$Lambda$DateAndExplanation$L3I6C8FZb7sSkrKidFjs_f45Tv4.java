package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.app.DatePickerDialog;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.model.EditableReceipt;

import org.threeten.bp.LocalDate;

/**
 * Opens a date picker seeded from the receipt and writes the chosen date back through the
 * listener.
 */
public final class _$$Lambda$DateAndExplanation$L3I6C8FZb7sSkrKidFjs_f45Tv4 implements View.OnClickListener {
    public final DateAndExplanation f$0;
    public final EditableReceipt f$1;

    public _$$Lambda$DateAndExplanation$L3I6C8FZb7sSkrKidFjs_f45Tv4(DateAndExplanation dateAndExplanation, EditableReceipt editableReceipt) {
        this.f$0 = dateAndExplanation;
        this.f$1 = editableReceipt;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DateAndExplanation fragment = this.f$0;
        EditableReceipt receipt = this.f$1;
        try {
            // The year and month fall back to today, but the day always comes from d. If d is
            // null, unboxing throws and the exception is recorded instead of a picker being shown.
            LocalDate date = receipt.date;
            if (date == null) {
                date = LocalDate.now();
            }
            // DatePickerDialog expects a zero-based month
            new DatePickerDialog(fragment.getContext(),
                    new _$$Lambda$DateAndExplanation$e5T7H_FbmDZl4j4MD7AY5eM__y0(fragment, receipt), date.getYear(),
                    date.getMonthValue() - 1, receipt.d.intValue()).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
