package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.widget.AutoCompleteTextView;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Fills the date field and explanation text from the current receipt.
 */
public final class _$$Lambda$DateAndExplanation$FGEzaBuraHTw8B3l7f1GG0aKhjg implements Consumer {
    public final DateAndExplanation f$0;

    public _$$Lambda$DateAndExplanation$FGEzaBuraHTw8B3l7f1GG0aKhjg(DateAndExplanation dateAndExplanation) {
        this.f$0 = dateAndExplanation;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        DateAndExplanation fragment = this.f$0;
        Optional optional = (Optional) result;
        if (!optional.isEmpty()) {
            EditableReceipt receipt = (EditableReceipt) optional.get();
            // This changes the receipt itself: a missing date becomes today, with d set to today's
            // day of month so the picker later opens on it.
            if (receipt.date == null) {
                LocalDate today = LocalDate.now();
                receipt.d = today.getDayOfMonth();
                receipt.date = today;
            }
            if (fragment.pvm != null) {
                Boolean x = receipt.x;
                // When x is TRUE, clicking the date shows only a message; when it is null or
                // false, clicking opens the picker.
                if (x != null && x) {
                    fragment.pvm.setOnClickListener(new _$$Lambda$DateAndExplanation$EnW1JcTOludzi_M_sATmkkh2RGY(fragment));
                } else {
                    fragment.pvm.setOnClickListener(new _$$Lambda$DateAndExplanation$L3I6C8FZb7sSkrKidFjs_f45Tv4(fragment,
                            receipt));
                }
                // The display pattern comes from a string resource, and the picker callback
                // formats the date the same way.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(fragment.getString(2131624005));
                fragment.pvm.setText(receipt.date.format(formatter));
            }
            AutoCompleteTextView explanationView = fragment.explanation;
            if (explanationView != null) {
                explanationView.setText(receipt.e);
            }
        }
    }
}
