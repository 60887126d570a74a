/*
 * Tests DetailActivity: its list of a details card followed by one row per image path, its edit,
 * delete and return buttons, and its error paths. Each test points FirebaseStorage at a fresh
 * temporary folder and tears Glide down afterwards. open() starts the activity with the extras the
 * main list would pass. putReceipt loads receipt rkey, under user uid1's c value 42, into
 * FirebaseDatabase, which the edit and delete checks read. Dialogs are found through ShadowDialog
 * and told apart by their titles.
 */
package fi.bralarel.lemonaid.activity.receipt.detail;

import fi.bralarel.lemonaid.StandInTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.CameraImageZoomActivity;
import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.activity.receipt.edit.ValidationAndHelpTest;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.stubs.Accounts;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DetailActivityTest extends StandInTestBase {

    /**
     * Receipt path given to DetailActivity; it names the r, 42 and rkey keys that putReceipt
     * writes, so edit and delete find that receipt.
     */
    static final String LUK = "/r/42/2024/5/rkey";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        FirebaseStorage.setFolder(storage.getRoot());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Writes a small PNG into the Storage stand-in at path. */
    static void storeImage(File root, String path) throws Exception {
        // The paths start with a slash, but new File(root, path) still puts the file under root.
        File file = new File(root, path);
        // Parent folders are made first because ImageIO.write does not create them.
        file.getParentFile().mkdirs();
        // A 40 by 60 all-black image is enough for Glide to decode a bitmap.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** Runs main-looper work until Glide has put a loaded bitmap into the view. */
    public static void awaitBitmap(ImageView view) throws InterruptedException {
        // At most 100 rounds, each moving the looper clock 20 ms and sleeping 30 ms, about 3 s of
        // real waiting, because Glide decodes on its own threads and posts the result to the main
        // looper.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /** The extras as the main list's ItemClickListener puts them: TextView texts and image paths. */
    private DetailActivity open(String comment) {
        // The amount goes in as a SpannableString, as a TextView text would, not as a plain
        // String; ldp holds only spaces, which the card test expects to hide the payee view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("luk", LUK)
                .putExtra("ldk", "3.5.2024")
                .putExtra("lak", new SpannableString("12,50 €"))
                .putExtra("lek", "Lounas")
                .putExtra("lda", comment)
                .putExtra("ldp", "  ")
                .putStringArrayListExtra("lik", new ArrayList<>(Arrays.asList("/42/rkey/i1.jpg", "/42/rkey/i2.jpg")));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private void putReceipt(String flags) {
        // The flags string is spliced in after the e field, so it must start with a comma, for
        // example ,"locked":true; the receipt has the single image i1.
        FirebaseDatabase.load("{\"u\":{\"uid1\":{\"c\":42}},\"r\":{\"42\":{\"2024\":{\"5\":{\"rkey\":{\"a\":12.5,\"d\":3,\"e\":\"Lounas\""
                + flags + ",\"i\":{\"i1\":{\"o\":1,\"t\":\"jpg\"}}}}}}}}");
    }

    /**
     * Clicks and drains the looper, so any dialog or started intent is in place for the checks.
     */
    private void click(DetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads an androidx AlertDialog's title through its alertTitle view.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void showsDetailsCardThenEachStoredImage() throws Exception {
        storeImage(storage.getRoot(), "/42/rkey/i1.jpg");
        storeImage(storage.getRoot(), "/42/rkey/i2.jpg");
        DetailActivity activity = open("Tarkista ALV");
        RecyclerView rv = activity.findViewById(R.id.fullDetailsRecyclerView);
        // Gives the RecyclerView looper time to lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Two image paths plus the card make 3 items, with the card at position 0.
        assertEquals(3, rv.getAdapter().getItemCount());
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3.5.2024", ((TextView) card.findViewById(R.id.dateDetailView)).getText().toString());
        assertEquals("12,50 €", ((TextView) card.findViewById(R.id.amountDetailView)).getText().toString());
        assertEquals("Lounas", ((TextView) card.findViewById(R.id.descriptionDetailView)).getText().toString());
        // A non-empty comment makes the comment view visible, while the blank payee leaves its
        // view gone.
        assertEquals(View.VISIBLE, card.findViewById(R.id.accountantCommentDetailView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.payeeDetailView).getVisibility());
        awaitBitmap((ImageView) rv.findViewHolderForAdapterPosition(1).itemView);
        // A tap on the details card opens nothing, a tap on an image row opens that image zoomed.
        ValidationAndHelpTest.tap(rv, card);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Position 2 may not be laid out yet, so it is scrolled to and given looper time before
        // its view holder is read.
        rv.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        awaitBitmap((ImageView) rv.findViewHolderForAdapterPosition(2).itemView);
        ValidationAndHelpTest.tap(rv, rv.findViewHolderForAdapterPosition(2).itemView);
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("/42/rkey/i2.jpg", zoom.getStringExtra("imageUri"));
    }

    @Test
    public void withoutReceiptPathClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        // Only create() runs; with no luk extra the activity is already finishing after it.
        assertTrue(Robolectric.buildActivity(DetailActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void editOpensEditorUnlessLocked() {
        // A locked receipt shows the locked dialog and starts nothing.
        putReceipt(",\"locked\":true");
        DetailActivity activity = open("");
        click(activity, R.id.editReceiptButton);
        assertEquals(activity.getString(R.string.receipt_locked), title((AlertDialog) ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same activity is reused; putReceipt replaces the stored receipt, and the next click
        // sees it unlocked.
        putReceipt("");
        click(activity, R.id.editReceiptButton);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LUK, started.getStringExtra("luk"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void deleteSavesWithDeleteFlagAndGoesBack() {
        // The uid matches the uid1 key that putReceipt writes under u, which holds c 42.
        Accounts.Account account = Accounts.add("uid1", "a@b.fi", "salasana", null);
        putReceipt("");
        FirebaseAuth.getInstance().signInWithCustomToken(Accounts.issueToken(account));
        // Both services are created after the sign-in and before the activity opens.
        RxUserService.get();
        RxPaymentMethodsService.get();
        DetailActivity activity = open("");

        click(activity, R.id.deleteReceiptButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.save_changes), title(dialog));
        // In this dialog the negative button is the one that goes on with the save.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // 100 ms of looper time lets the save reach the database before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Under /r/42/w each change set sits under its own key next to an i entry; removing i
        // leaves the one change set, whose c.r must be true.
        Map<String, Object> work = (Map<String, Object>) FirebaseDatabase.valueAt("/r/42/w");
        work.remove("i");
        Map<String, Object> changeSet = (Map<String, Object>) work.values().iterator().next();
        assertEquals(Boolean.TRUE, ((Map<String, Object>) changeSet.get("c")).get("r"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteShowsLockedBeforeHiddenDialog() {
        // With both flags set, the locked dialog is the one shown.
        putReceipt(",\"locked\":true,\"hidden\":true");
        DetailActivity activity = open("");
        click(activity, R.id.deleteReceiptButton);
        assertEquals(activity.getString(R.string.receipt_locked), title((AlertDialog) ShadowDialog.getLatestDialog()));

        putReceipt(",\"hidden\":true");
        click(activity, R.id.deleteReceiptButton);
        assertEquals(activity.getString(R.string.receipt_hidden), title((AlertDialog) ShadowDialog.getLatestDialog()));
        // The hidden dialog does not close the screen by itself.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSaveShowsErrorDialogWhoseOkGoesBack() {
        // Unlike the delete test, no user is signed in and no services are created first; here the
        // save ends in the error dialog and writes nothing under /r/42/w.
        putReceipt("");
        DetailActivity activity = open("");
        click(activity, R.id.deleteReceiptButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_title), title(error));
        assertNull(FirebaseDatabase.valueAt("/r/42/w"));
        // OK on the error dialog finishes the activity.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadOnEditOrDeleteShowsTheErrorDialog() throws InterruptedException {
        // A load that fails off the main thread, as a network error may.
        RxReceiptService.INSTANCE = new RxReceiptService() {
            // Only loadReceipt is replaced; every other method of the service keeps its usual
            // behaviour.
            @Override
            public Single<Optional<EditableReceipt>> loadReceipt(String fullReceiptPath) {
                // subscribeOn(Schedulers.io()) delivers the error on an io thread, so the dialog
                // appears only after cross-thread work, which idleUntil waits for.
                return Single.<Optional<EditableReceipt>>error(new Exception("offline")).subscribeOn(Schedulers.io());
            }
        };
        DetailActivity activity = open("");
        for (int button : new int[]{R.id.editReceiptButton, R.id.deleteReceiptButton}) {
            // Clearing ShadowDialog first makes the non-null wait below match this button's
            // dialog, not the previous one.
            ShadowDialog.reset();
            activity.findViewById(button).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(activity.getString(R.string.error_title), title((AlertDialog) ShadowDialog.getLatestDialog()));
        }
        // Neither failed load starts EditActivity or any other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returnGoesBack() {
        DetailActivity activity = open("");
        click(activity, R.id.returnToMainViewButton);
        assertTrue(activity.isFinishing());
    }
}
