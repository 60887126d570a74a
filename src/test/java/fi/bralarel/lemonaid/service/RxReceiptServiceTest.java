/*
 * Saves one receipt with one image through RxReceiptService and follows it into the database and
 * file storage, then loads it back. The receipt enters through publishChange; saveReceipt writes
 * it with a version, adds entries under /w and the customer's w node, removes the copy under
 * selvitettavat and empties lemonbase64. loadReceipt then rebuilds the amount, date, image URL and
 * previous path. Saving before any receipt is published fails with the message Ei kuittia!.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import fi.bralarel.lemonaid.StandInTestBase;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.model.EditableReceipt;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class RxReceiptServiceTest extends StandInTestBase {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void savedReceiptAndItsImageAreWrittenUploadedAndLoadBack() throws Exception {
        // Storage writes go to the rule's temporary folder, which JUnit removes after each test.
        FirebaseStorage.setFolder(storage.getRoot());
        // Customer 7 with payment method 3 and a k1 under selvitettavat, the same key as the
        // receipt saved below.
        FirebaseDatabase.load("{u: {uid1: {c: 7}}, p: {uid1: {'3': {nameList: 'Kortti'}}}, r: {'7': {selvitettavat: {k1: {a: 1}}}}}");
        RxReceiptService service = RxReceiptService.get();
        signIn("uid1", "maija@example.fi");
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();

        EditableReceipt receipt = new EditableReceipt();
        receipt.key = "k1";
        receipt.clientId = 7L;
        receipt.setDate(LocalDate.of(2024, 3, 15));
        receipt.a = new BigDecimal("12.50");
        receipt.p = 3;
        receipt.e = "Lounas";
        FirebaseReceiptChangeSetImage image = new FirebaseReceiptChangeSetImage();
        image.key = "img1";
        image.t = "jpg";
        image.o = 1L;
        byte[] jpeg = new byte[2000];
        Arrays.fill(jpeg, (byte) 7);
        // The image is written under filesDir as base64 before the save; afterwards lemonbase64 is
        // empty and the same base64 is at /r/7/w/i/img1.
        new FileService().writeBase64ToDisk(filesDir, image, jpeg);
        receipt.images.add(image);
        service.publishChange(receipt);

        // Subscribing through test() runs the save, which must emit once with no error.
        service.saveReceipt(filesDir, false).test().assertNoErrors().assertValueCount(1);

        // The path is built from customer 7, the year and unpadded month of the receipt's date,
        // and the key.
        Map<?, ?> stored = (Map<?, ?>) FirebaseDatabase.valueAt("/r/7/2024/3/k1");
        // The amount is stored as the double 12.5 and s holds the signed-in uid.
        assertEquals(12.5, stored.get("a"));
        assertEquals("uid1", stored.get("s"));
        assertEquals("jpg", ((Map<?, ?>) ((Map<?, ?>) stored.get("i")).get("img1")).get("t"));
        // v names this save: /w/<v> points at the receipt path and at /r/7/w/<v>, whose c/u
        // records the uid.
        String version = (String) stored.get("v");
        assertEquals("/r/7/2024/3/k1", FirebaseDatabase.valueAt("/w/" + version + "/u"));
        assertEquals("/r/7/w/" + version, FirebaseDatabase.valueAt("/w/" + version + "/w"));
        assertEquals("uid1", FirebaseDatabase.valueAt("/r/7/w/" + version + "/c/u"));
        assertEquals(Base64.encodeToString(jpeg, Base64.DEFAULT), FirebaseDatabase.valueAt("/r/7/w/i/img1"));
        assertNull(FirebaseDatabase.valueAt("/r/7/selvitettavat/k1"));
        assertEquals(0, new File(filesDir, "lemonbase64").list().length);

        // Idling after subscribing lets the database read arrive before values() is read.
        TestObserver<Optional<EditableReceipt>> load = service.loadReceipt("/r/7/2024/3/k1").test();
        idle();
        EditableReceipt loaded = load.values().get(0).get();
        assertEquals(0, loaded.a.compareTo(new BigDecimal("12.50")));
        assertEquals(LocalDate.of(2024, 3, 15), loaded.date);
        // Image URLs are built as /customer/key/imageKey.type.
        assertEquals(Arrays.asList("/7/k1/img1.jpg"), loaded.getImageUrls());
        assertEquals("/r/7/2024/3/k1", loaded.previousUrl);

        // The save queue's backend has stored the image where the app reads it, and the receipt is synced.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(storage.getRoot(), "7/k1/img1.jpg").toPath()));
        assertNull(FirebaseDatabase.valueAt("/r/7/2024/3/k1/v"));
    }

    @Test
    public void saveBeforeAnyReceiptIsPublishedFails() {
        FirebaseDatabase.load("{u: {uid1: {c: 7}}, p: {uid1: {'3': {nameList: 'Kortti'}}}}");
        RxReceiptService service = RxReceiptService.get();
        signIn("uid1", "maija@example.fi");

        // With nothing published, saveReceipt errors instead of writing.
        service.saveReceipt(RuntimeEnvironment.getApplication().getFilesDir(), false).test()
                .assertError(e -> "Ei kuittia!".equals(e.getMessage()));
    }
}
