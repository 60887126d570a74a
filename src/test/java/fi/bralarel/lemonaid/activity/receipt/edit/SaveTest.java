/*
 * Saves a new receipt from the last page. The first tap uses a payment method the user lacks and
 * must show an error dialog and clear the saving flag. The second tap, with method 1, shows a
 * progress dialog at once, writes the receipt under /r/7/<year>/<month>/<key> and the image under
 * /r/7/w/i, then opens MainActivity on that path.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.edit.fragments.BaseEditFragment;
import fi.bralarel.lemonaid.activity.receipt.main.MainActivity;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.FileService;
import fi.bralarel.lemonaid.service.RxReceiptService;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SaveTest extends EditTestBase {

    @Test
    public void saveWritesTheReceiptAndOpensTheMainListOnIt() {
        EditActivity activity = start(null);
        EditableReceipt receipt = RxReceiptService.get().getCurrentEditableReceipt().get();
        FirebaseReceiptChangeSetImage image = new FirebaseReceiptChangeSetImage();
        image.key = "img1";
        image.t = "jpg";
        image.o = 1L;
        // 2000 seeded random bytes written as base64; the returned size goes into base64ByteSize.
        byte[] jpeg = new byte[2000];
        new Random(1).nextBytes(jpeg);
        image.base64ByteSize = new FileService().writeBase64ToDisk(activity.getFilesDir(), image, jpeg);
        receipt.images.add(image);
        receipt.a = new BigDecimal("12.50");
        // The user has only methods 1 and 2, so method 3 makes the first save fail.
        receipt.p = 3;
        activity.viewPager.setCurrentItem(4);
        idle();
        BaseEditFragment last = activity.adapter.activeFragments[4];

        // A payment method the user does not have fails the save: an error dialog.
        last.getView().findViewById(R.id.checkbutton).performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Only the message's first word is compared.
        assertEquals("Valitettavasti", message.getText().toString().split(" ")[0]);
        // saving is false again after the failure, so the next tap can save.
        assertFalse(last.saving.get());
        ShadowDialog.getLatestDialog().dismiss();

        receipt.p = 1;
        last.getView().findViewById(R.id.checkbutton).performClick();
        // The progress dialog exists right after the click, before idle lets the save run.
        assertNotNull(last.progressDialog);
        idle();
        // Example: a receipt dated in January 2024 is saved under /r/7/2024/1/<key>.
        String luk = "/r/7/" + receipt.date.getYear() + "/" + receipt.date.getMonthValue() + "/" + receipt.key;
        Map<?, ?> saved = (Map<?, ?>) FirebaseDatabase.valueAt(luk);
        assertEquals(12.5, ((Number) saved.get("a")).doubleValue(), 0);
        assertEquals(1L, ((Number) saved.get("p")).longValue());
        assertNotNull(FirebaseDatabase.valueAt("/r/7/w/i/img1"));

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(luk, main.getStringExtra("luk"));
        // spm is -1 if the extra is missing; the test expects 1.
        assertEquals(1, main.getIntExtra("spm", -1));
    }
}
