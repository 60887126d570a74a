/*
 * Checks the payment method page: one button per method of the user, and that a click sets the
 * receipt's p, marks that button's icon active and moves the pager forward.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.PaymentMethod;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import org.junit.Test;

public class PaymentMethodPageTest extends EditTestBase {

    @Test
    public void choosingAMethodSetsHighlightsAndGoesForward() throws InterruptedException {
        EditActivity activity = start(null);
        activity.viewPager.setCurrentItem(1);
        idle();
        PaymentMethod page = (PaymentMethod) activity.adapter.activeFragments[1];

        // The selvitettavat pseudo method gets no button.
        assertEquals(2, page.pmVhs.size());
        // The second button holds method 2, ordered second in EditTestBase's data.
        assertEquals(Long.valueOf(2), page.pmVhs.get(1).pm.identifier);

        page.pmVhs.get(1).itemView.performClick();
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        // p is set after the click, so the test waits for it.
        idleUntil(() -> receipt.p != null);
        assertEquals(Integer.valueOf(2), receipt.p);
        // The R.id.pm_button_active tag is 1 on the chosen icon and 0 on the other.
        assertEquals(1, page.pmVhs.get(1).iconView.getTag(R.id.pm_button_active));
        assertEquals(0, page.pmVhs.get(0).iconView.getTag(R.id.pm_button_active));
        assertEquals(2, activity.viewPager.getCurrentItem());
    }
}
