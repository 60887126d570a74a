/*
 * Checks that each edit page shows an overlay with the first check that fails on the pages before
 * it, and that the overlay takes the touches meant for the page. Checks run again whenever a
 * receipt is pushed into receiptValidationSource, and the test reads the overlays at once. A tap
 * on a page title opens that page's help, and a fragment whose view the pager destroyed and made
 * again must still follow the checks. tap here is also used by CameraPageTest.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.BaseEditFragment;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ValidationAndHelpTest extends EditTestBase {

    /**
     * Null when the page has no overlay text view, otherwise the text it shows.
     */
    static String overlay(BaseEditFragment page) {
        return page.tvc == null ? null : page.tvc.getText().toString();
    }

    /**
     * Unlike performClick, the touch goes through root's hit-testing, so a view covering the
     * target gets it. Centre from window positions: root at (0, 100) and an 80 by 60 target at
     * (40, 300) give x 80, y 230; DOWN then UP 10 ms later, then idle.
     */
    public static void tap(View root, View target) {
        int[] r = new int[2], t = new int[2];
        root.getLocationInWindow(r);
        target.getLocationInWindow(t);
        float x = t[0] - r[0] + target.getWidth() / 2f, y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void pagesShowTheFirstFailingEarlierCheckAndHelp() {
        EditActivity activity = start(null);
        // Moving to page 2 makes sure pages 1 to 3 have their fragments.
        activity.viewPager.setCurrentItem(2);
        idle();
        BaseEditFragment payment = activity.adapter.activeFragments[1];
        BaseEditFragment amount = activity.adapter.activeFragments[2];
        BaseEditFragment date = activity.adapter.activeFragments[3];
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();

        String noPhoto = activity.getString(R.string.receipt_camera_no_photos_error);
        // With no image, pages 1 and 2 both show the no-photo error.
        assertEquals(noPhoto, overlay(payment));
        assertEquals(noPhoto, overlay(amount));
        // The overlay takes the touches meant for the keypad.
        tap(amount.getView(), amount.getView().findViewById(R.id.iconic1));
        assertNull(receipt.a);

        FirebaseReceiptImage image = new FirebaseReceiptImage();
        image.key = "img1";
        receipt.images.add(image);
        // After an image is added, page 1 is clear and page 2 shows the next failing check, the
        // missing payment method.
        RxReceiptService.get().receiptValidationSource.onNext(receipt);
        assertNull(overlay(payment));
        assertEquals(activity.getString(R.string.receipt_payment_method_required), overlay(amount));

        receipt.p = 1;
        RxReceiptService.get().receiptValidationSource.onNext(receipt);
        assertNull(overlay(amount));
        // With p set, the amount page is clear and the date page shows the missing amount.
        assertEquals(activity.getString(R.string.receipt_amount_required), overlay(date));
        // Now nothing covers the keypad, so the same tap sets the amount to 1.
        tap(amount.getView(), amount.getView().findViewById(R.id.iconic1));
        assertEquals(BigDecimal.ONE, receipt.a);

        receipt.a = new BigDecimal("1000000");
        RxReceiptService.get().receiptValidationSource.onNext(receipt);
        // 1000000 is over the amount limit, so the date page shows the too-big message.
        assertEquals(activity.getString(R.string.receipt_amount_toobig), overlay(date));

        // A tap on the page title opens the page's help.
        amount.getView().findViewById(R.id.fragmentEditTitle).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.help_editamount_message), message.getText().toString());
    }

    @Test
    public void aPageAttachedAgainFollowsTheChecks() {
        EditActivity activity = start(null);
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        FirebaseReceiptImage image = new FirebaseReceiptImage();
        image.key = "img1";
        receipt.images.add(image);
        // Two pages on and back: the pager destroys the amount page, then attaches its fragment again.
        for (int page : new int[]{1, 2, 3, 4, 3, 2}) {
            activity.viewPager.setCurrentItem(page, false);
            idle();
        }
        BaseEditFragment amount = activity.adapter.activeFragments[2];
        RxReceiptService.get().receiptValidationSource.onNext(receipt);
        // The amount page's fragment, attached again, shows the missing payment method and clears
        // once p is set.
        assertEquals(activity.getString(R.string.receipt_payment_method_required), overlay(amount));

        receipt.p = 1;
        RxReceiptService.get().receiptValidationSource.onNext(receipt);
        assertNull(overlay(amount));
    }
}
