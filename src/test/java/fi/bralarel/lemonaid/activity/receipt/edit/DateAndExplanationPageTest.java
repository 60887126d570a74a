/*
 * Checks the date and explanation page, page 3 of the user's page list: the date shown for a new
 * receipt, picking a date, suggestions from the loaded data and typed explanations. It ends by
 * checking that a receipt with x set opens an info dialog instead of the date picker.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.DateAndExplanation;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

public class DateAndExplanationPageTest extends EditTestBase {

    @Test
    public void datePickerAndExplanationWithSuggestions() throws InterruptedException {
        EditActivity activity = start(null);
        activity.viewPager.setCurrentItem(3);
        idle();
        DateAndExplanation page = (DateAndExplanation) activity.adapter.activeFragments[3];
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        // Both the adapter and the date text are filled in after the page starts, so the test
        // waits for them.
        idleUntil(() -> page.explanation.getAdapter() != null && page.pvm.length() > 0);

        LocalDate today = LocalDate.now();
        // The date is shown as day.month.year without leading zeros, for example 15.1.2024.
        assertEquals(today.getDayOfMonth() + "." + today.getMonthValue() + "." + today.getYear(), page.pvm.getText().toString());
        // The two suggestions come from the uid1 entries under 'a'/'s' in EditTestBase's data, in
        // key order, so "Lounas" is first.
        assertEquals(2, page.explanation.getAdapter().getCount());
        assertEquals("Lounas", page.explanation.getAdapter().getItem(0));

        page.pvm.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January and the receipt must get 2024-01-15 and d
        // 15.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LocalDate.of(2024, 1, 15), receipt.date);
        assertEquals(Integer.valueOf(15), receipt.d);
        assertEquals("15.1.2024", page.pvm.getText().toString());

        // setText updates receipt.e with no idle in between.
        page.explanation.setText("Taksi");
        assertEquals("Taksi", receipt.e);

        // An accountant-handled receipt's date is not editable: an info dialog instead.
        receipt.x = true;
        // Pushed through receiptSubject so the page sees the change before the next click.
        RxReceiptService.get().receiptSubject.onNext(new Optional<>(receipt));
        idle();
        page.pvm.performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.date_not_editable),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }
}
