/*
 * Checks a new receipt and moving between pages: the editor creates a receipt with a 20-character
 * key, today's date and customer 7, builds one fragment per page id in the user's list, and the
 * forward and back buttons move or close it. A start after sign-out must finish at once.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Alv;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Amount;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Camera;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.DateAndExplanation;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.PaymentMethod;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.util.Arrays;

import org.junit.Test;
import org.threeten.bp.LocalDate;

public class NewReceiptTest extends EditTestBase {

    @Test
    public void newReceiptFollowsTheUsersPagesAndMovesBetweenThem() {
        EditActivity activity = start(null);

        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        // Example day: if today is the 9th, d is 9.
        assertEquals(20, receipt.key.length());
        assertEquals(LocalDate.now(), receipt.date);
        assertEquals(Integer.valueOf(LocalDate.now().getDayOfMonth()), receipt.d);
        // 7 is the customer set as 'c' for uid1 in EditTestBase's data.
        assertEquals(Long.valueOf(7), receipt.clientId);

        // Ids in the order of the user's 'p' list, each mapped to its fragment class below.
        assertEquals(Arrays.asList("cameraview", "editpaymentmethod", "editamount", "editdate", "editalv"), activity.adapter.ids);
        Class<?>[] pages = {Camera.class, PaymentMethod.class, Amount.class, DateAndExplanation.class, Alv.class};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(activity.adapter.getItem(i)));
        }

        // Forward moves one page, from 0 to 1.
        activity.findViewById(R.id.forward).performClick();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(3);
        idle();
        assertEquals(3, activity.viewPager.getCurrentItem());
        // Back leaves the editor, as the system back key does.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // Signed out, the editor does not stay open.
        FirebaseAuth.getInstance().signOut();
        idle();
        assertTrue(start(null).isFinishing());
    }
}
