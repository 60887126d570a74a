/*
 * Opens a stored receipt by its path and checks what the editor loads from it: fewer pages for a
 * receipt with x set, the date built from the path and day, and thumbnails only for images that
 * are not deleted. It then saves instance state, drops the receipt service and recreates the
 * activity from that state to check that unsaved edits come back over the reloaded receipt.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import fi.bralarel.lemonaid.activity.receipt.edit.fragments.Camera;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.threeten.bp.LocalDate;

public class ExistingReceiptTest extends EditTestBase {

    /**
     * Matches the nodes r/7/2024/3/k1 loaded in the test.
     */
    static final String LUK = "/r/7/2024/3/k1";

    @Test
    public void loadsRestoresAndShowsAnAccountantHandledReceipt() {
        loadWith(",'r':{'7':{'2024':{'3':{'k1':{'a':12.5,'d':15,'e':'Lounas','p':2,'alv':24,'x':true,"
                + "'i':{'img1':{'o':1,'t':'jpg'},'img2':{'o':2,'t':'jpg','d':true}}}}}}}");
        EditActivity activity = start(LUK);

        // x drops the payment method, amount and date pages.
        assertEquals(Arrays.asList("cameraview", "editalv"), activity.adapter.ids);
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        assertEquals("k1", receipt.key);
        // The year 2024 and month 3 come from the path and the day from 'd':15.
        assertEquals(LocalDate.of(2024, 3, 15), receipt.date);
        assertEquals(new BigDecimal("12.5"), receipt.a);
        assertEquals(Integer.valueOf(2), receipt.p);
        // Only the image that is not deleted gets a thumbnail.
        Camera camera = (Camera) activity.adapter.activeFragments[0];
        assertEquals(1, camera.ll.getChildCount());
        // img2 has 'd':true, so the one thumbnail is tagged img1.
        assertEquals("img1", camera.ll.getChildAt(0).getTag());

        // After the process is gone, the saved edits are put back over the loaded receipt.
        receipt.a = new BigDecimal("20.00");
        receipt.images.get(0).d = true;
        Bundle state = new Bundle();
        // Edits made after loading, so they exist only in the saved state, not in the database.
        activity.onSaveInstanceState(state);
        // Dropping the service makes the next get() build a new one, as if the process had been
        // killed.
        RxReceiptService.INSTANCE = null;
        Intent intent = new Intent(activity, EditActivity.class).putExtra("luk", LUK);
        // setup(state) hands the bundle to the new activity's create and restore calls.
        Robolectric.buildActivity(EditActivity.class, intent).setup(state);
        idle();
        EditableReceipt restored = RxReceiptService.get().getCurrentEditableReceipt().get();
        assertEquals(new BigDecimal("20.00"), restored.a);
        assertEquals(Boolean.TRUE, restored.images.get(0).d);
        // The second image keeps o 2 after the restore.
        assertEquals(Long.valueOf(2), restored.images.get(1).o);
    }
}
