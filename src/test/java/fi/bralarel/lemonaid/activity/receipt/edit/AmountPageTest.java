/*
 * Checks the Amount page's keypad in EditActivity, built through EditTestBase.start. Each press is
 * checked against the amount shown and the current editable receipt's a field. The key presses,
 * backspaces and a run of nines show the comma and decimal limits, removal down to null, and the
 * largest accepted amount.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Amount;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.math.BigDecimal;

import org.junit.Test;

public class AmountPageTest extends EditTestBase {

    @Test
    public void keypadEditsTheAmount() {
        EditActivity activity = start(null);
        // Page 2 is the Amount fragment; after idle() its instance is taken from the adapter's
        // activeFragments.
        activity.viewPager.setCurrentItem(2);
        idle();
        Amount page = (Amount) activity.adapter.activeFragments[2];
        View root = page.getView();
        // The page writes into this receipt object, so a is read from it after each key.
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();

        // Keys 1, 2, comma, comma, 5, 0, 7: the second comma and the third decimal are dropped,
        // leaving 12,50.
        int[] keys = {R.id.iconic1, R.id.iconic2, R.id.iconicCamma, R.id.iconicCamma, R.id.iconic5,
                R.id.iconic0, R.id.iconic7};
        for (int key : keys) {
            root.findViewById(key).performClick();
        }
        // One comma and two decimals at most.
        assertEquals("12,50 €", page.amount.getText().toString());
        assertEquals(new BigDecimal("12.50"), receipt.a);

        // One backspace drops the trailing 0, giving 12.5; four more drop the 5, the comma, the 2
        // and the 1, leaving no amount.
        root.findViewById(R.id.iconicBacki).performClick();
        assertEquals(new BigDecimal("12.5"), receipt.a);
        for (int i = 0; i < 4; i++) {
            root.findViewById(R.id.iconicBacki).performClick();
        }
        assertNull(receipt.a);

        // The maximum is refused: 999999 is kept, a seventh digit is not.
        for (int i = 0; i < 7; i++) {
            root.findViewById(R.id.iconic9).performClick();
        }
        assertEquals(new BigDecimal("999999"), receipt.a);
        // A whole amount is shown without a comma or decimals.
        assertEquals("999999 €", page.amount.getText().toString());
    }
}
