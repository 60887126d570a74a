/*
 * Checks the receipt editor's VAT page: opens the editor on a new receipt, moves the pager to page
 * 4, reads the step titles and the starting VAT, then touches the bar area and checks that the
 * receipt's VAT snaps to the nearest step and that the blue bar is resized to that percentage.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Alv;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import org.junit.Test;

public class VatPageTest extends EditTestBase {

    @Test
    public void barsFollowTheUsersStepsAndATouchPicksTheNearest() {
        EditActivity activity = start(null);
        activity.viewPager.setCurrentItem(4);
        // Idling lets the page change run before the fragment is read from the adapter's active
        // fragments at index 4.
        idle();
        Alv page = (Alv) activity.adapter.activeFragments[4];
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();

        assertEquals(3, page.titles.getChildCount());
        assertEquals("14 %", ((TextView) page.titles.getChildAt(1)).getText().toString());
        // A receipt without VAT starts on the first step.
        assertEquals(Integer.valueOf(0), receipt.alv);

        // A touch 20 % up from the bottom is nearest to 24 %.
        int height = page.barContainer.getHeight();
        assertTrue(height > 0);
        long now = SystemClock.uptimeMillis();
        // Touch y is measured from the top, so height * 0.8 is 20 % up from the bottom;
        // performClick follows the down event.
        page.barContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, height * 0.8f, 0));
        page.barContainer.performClick();
        assertEquals(Integer.valueOf(24), receipt.alv);
        // The bar height is the chosen percentage of the container, rounded: with a height of 500
        // it is round(120.0) = 120.
        assertEquals(Math.round(height * 0.24f), page.blueBar.getLayoutParams().height);
    }
}
