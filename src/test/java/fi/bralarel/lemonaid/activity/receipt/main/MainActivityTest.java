/*
 * Exercises the month-paged receipt list under Robolectric, with the database and auth loaded from
 * inline JSON by signIn. Each test signs in or not, and then starts MainActivity through start,
 * which runs the lifecycle to resumed and drains the main looper with settle. Views are read
 * through the page, header, row and method helpers, which look up view holders of the month page
 * currently shown. Clicks go to view holders, buttons or dialogs, and their outcome is read back
 * from the database, the next started intent, the preferences or the files directory.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import fi.bralarel.lemonaid.StandInTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.login.ChangePasswordActivity;
import fi.bralarel.lemonaid.activity.login.LoginTwoFactorActivity;
import fi.bralarel.lemonaid.activity.receipt.detail.DetailActivity;
import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;
import fi.bralarel.lemonaid.activity.receipt.edit.ValidationAndHelpTest;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodViewHolder;
import fi.bralarel.lemonaid.activity.receipt.main.list.PaymentMethodsViewHolder;
import fi.bralarel.lemonaid.activity.receipt.main.list.ReceiptHolder;
import fi.bralarel.lemonaid.activity.receipt.main.pager.ListViewHolder;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.stubs.Accounts;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.YearMonth;

/**
 * A tall, narrow screen lays out every row the tests use, since findViewHolderForAdapterPosition
 * gives null for positions that are not laid out.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MainActivityTest extends StandInTestBase {

    private final YearMonth now = YearMonth.now();
    /**
     * Database path of this month's receipts for customer 77, with the month unpadded; tests
     * depend on the current month.
     */
    private final String month = "/r/77/" + now.getYear() + "/" + now.getMonthValue();
    private MainActivity activity;

    @Before
    public void resetStandIns() {
        // I/O scheduler work runs on the calling thread, so database and file work ends within the
        // test's own steps.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // The Rx hooks and the default night mode are process-wide, so both are reset after each
        // test; otherwise a theme switch in one test would carry into the next.
        RxJavaPlugins.reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Signs in a user of customer 77 with two payment methods, receipts this month and one to clarify. */
    private void signIn(String companyForm) {
        // The last two digits of the year times 100 plus the month: month 4 of a year ending in 30
        // gives 30 * 100 + 4 = 3004, stored as ym on the item under selvitettavat.
        int ym = (now.getYear() - 2000) * 100 + now.getMonthValue();
        // Receipts k1 and k2 use payment method 1 and k3 uses method 2; s1 is stored both in the
        // month and under selvitettavat, k2 carries a v field and k1 one image.
        FirebaseDatabase.load("{'u': {'uid1': {'c': 77, 'ct': '" + companyForm + "'}},"
                + " 'p': {'uid1': {'1': {'nameList': 'Kortti', 'order': 1, 'isDefault': true}, '2': {'nameList': 'Käteinen', 'order': 2}}},"
                + " 'r': {'77': {'" + now.getYear() + "': {'" + now.getMonthValue() + "': {"
                + "   'k1': {'a': 12, 'e': 'Lounas', 'alv': 14, 'd': 5, 'p': 1, 'i': {'img1': {'o': 1, 't': 'jpg'}}},"
                + "   'k2': {'a': 3.5, 'e': 'Kahvi', 'd': 3, 'p': 1, 'v': 'x'},"
                + "   'k3': {'a': 7.25, 'e': 'Bussi', 'd': 1, 'p': 2},"
                + "   's1': {'a': 5, 'e': 'Selvitä', 'd': 2, 'p': 1, 'x': true}}},"
                + "  'selvitettavat': {'s1': {'a': 5, 'e': 'Selvitä', 'd': 2, 'p': 1, 'x': true, 'ym': " + ym + "}}}}}");
        // The account's uid matches the 'u' entry loaded above, which maps it to customer 77.
        FirebaseAuth.getInstance().signInWithCustomToken(Accounts.issueToken(Accounts.add("uid1", "matti@example.com", "pw", null)));
    }

    private MainActivity start(Intent intent) {
        // setup() runs create, start, resume and visible before the looper is settled.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static void settle() {
        // Advances the paused main looper 250 ms in five steps, so tasks posted or delayed by
        // earlier tasks also run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private ListViewHolder page() {
        // The pager's first child is a RecyclerView of month pages; the shown page is the holder
        // at currentPageIndex.
        RecyclerView pager = (RecyclerView) activity.viewPager.getChildAt(0);
        return (ListViewHolder) pager.findViewHolderForAdapterPosition(activity.currentPageIndex);
    }

    private PaymentMethodsViewHolder header() {
        // Position 0 of a month page's list is the payment-method header, so receipt rows start at
        // position 1.
        return (PaymentMethodsViewHolder) page().list.findViewHolderForAdapterPosition(0);
    }

    private ReceiptHolder row(int i) {
        return (ReceiptHolder) page().list.findViewHolderForAdapterPosition(i);
    }

    /**
     * Looks the method up by identifier among the header's holders, failing with that identifier
     * instead of returning null.
     */
    private PaymentMethodViewHolder method(long identifier) {
        for (PaymentMethodViewHolder pm : header().paymentMethods) {
            if (pm.pm.identifier == identifier) return pm;
        }
        throw new AssertionError("no payment method " + identifier);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.lemonaid_common_toolbar_text)).getText().toString();
    }

    /**
     * Builds the expected toolbar title from the string resource named month1 to month12, looked
     * up by name, followed by the year.
     */
    private static String monthTitle(Context context, YearMonth ym) {
        return context.getString(context.getResources().getIdentifier("month" + ym.getMonthValue(), "string",
                context.getPackageName())) + " " + ym.getYear();
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the queue of started activities, so a second call
        // gives a later intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    @Test
    public void signedOutOpensLoginAndSignedInPagesMonthByMonth() {
        start();
        // With no user signed in the list starts the two-factor login.
        assertEquals(LoginTwoFactorActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Signing in while the activity runs must bring up the current month's page.
        signIn("oy");
        settle();
        assertEquals(monthTitle(activity, now), title());
        assertNotNull(page());

        // One page ahead is next month; without smooth scrolling the change is done once the
        // looper settles.
        activity.viewPager.setCurrentItem(activity.currentPageIndex + 1, false);
        settle();
        assertEquals(monthTitle(activity, now.plusMonths(1)), title());
    }

    @Test
    public void monthPageListsReceiptsOfTheSelectedPaymentMethod() {
        signIn("oy");
        start();

        // Receipts to clarify are selected first, with their notice.
        assertEquals(1, page().adapter.items.size());
        assertEquals(View.VISIBLE, header().selvitettavatTextView.getVisibility());
        assertEquals(View.VISIBLE, method(-1).itemView.getVisibility());

        // Method 1 holds k1 and k2: a count of 2 and a sum of 12 + 3.5 = 15,50 with a comma; s1,
        // though it has p 1, is not among them. Method 2 holds only k3.
        method(1).itemView.performClick();
        settle();
        assertEquals(View.GONE, header().selvitettavatTextView.getVisibility());
        assertEquals("2", method(1).countView.getText().toString());
        assertEquals("15,50", method(1).sumView.getText().toString());
        assertEquals("1", method(2).countView.getText().toString());
        assertEquals(View.VISIBLE, method(1).sumView.getVisibility());
        assertEquals(2, page().adapter.items.size());
        // Row 1 is k1: the VAT line is appended to the description, the amount has two decimals
        // and the date is day.month.year without padding. k1 has an image and no sync text, while
        // row 2 (k2, with a v field) shows it.
        ReceiptHolder first = row(1);
        assertEquals("Lounas\nALV 14 %", first.kuvaus.getText().toString());
        assertEquals("12,00", first.raha.getText().toString());
        assertEquals("5." + now.getMonthValue() + "." + now.getYear(), first.pvm.getText().toString());
        assertNotNull(first.imageView.getDrawable());
        assertEquals(View.GONE, first.synkronoidaanTeksti.getVisibility());
        assertEquals(View.VISIBLE, row(2).synkronoidaanTeksti.getVisibility());

        method(2).itemView.performClick();
        settle();
        assertEquals(1, page().adapter.items.size());
        assertEquals("7,25", row(1).raha.getText().toString());

        // The previous month has no receipts, so selecting a method shows the header's empty view.
        activity.viewPager.setCurrentItem(activity.currentPageIndex - 1, false);
        settle();
        method(1).itemView.performClick();
        settle();
        assertEquals(View.VISIBLE, header().emptyView.getVisibility());
    }

    @Test
    public void aRowLosingItsPhotoWhileItLoadsShowsNone() throws InterruptedException {
        signIn("oy");
        start();
        method(1).itemView.performClick();
        settle();

        // The row's receipt gets another photo and then none while that photo is still loading.
        RequestManager glide = page().adapter.requestManager;
        // Pausing Glide keeps the img2 request pending while the image list is replaced and then
        // removed, so the finished load arrives only after the row has no photo.
        glide.pauseRequests();
        FirebaseDatabase.getInstance().getReference(month + "/k1/i").setValue(Map.of("img2", Map.of("o", 1L, "t", "jpg")));
        settle();
        FirebaseDatabase.getInstance().getReference(month + "/k1/i").setValue(null);
        settle();
        glide.resumeRequests();
        // Glide decodes off the main thread, so the loop sleeps and settles twenty times to let
        // any late result reach the view before the check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            settle();
        }
        assertNull(row(1).imageView.getDrawable());
    }

    /** The colour behind a view: the nearest opaque colour background, else the theme's window background. */
    private int backgroundBehind(View view) {
        // Walks up through parents while they are Views; the root's parent is not a View, which
        // ends the loop.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) ((View) v).getBackground()).getColor()) == 255) {
                return ((ColorDrawable) ((View) v).getBackground()).getColor();
            }
        }
        TypedValue value = new TypedValue();
        // With resolveRefs true the theme attribute resolves down to the colour itself in
        // value.data.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    @Config(qualifiers = "night")
    public void listTextsStayReadableInNightMode() {
        signIn("oy");
        start();
        method(1).itemView.performClick();
        settle();
        for (TextView text : new TextView[]{row(1).kuvaus, row(1).raha, row(1).pvm, method(1).sumView}) {
            // Luminance runs from 0 for black to 1 for white, so a gap above 0.5 needs light text
            // on a dark background or the reverse.
            double contrast = Math.abs(Color.luminance(text.getCurrentTextColor()) - Color.luminance(backgroundBehind(text)));
            assertTrue(text.getText() + " on its background", contrast > 0.5);
        }
    }

    @Test
    public void rowButtonsOpenDetailAndEditorAndSaveWithdrawal() {
        // This test signs in with company form 't'; the others use 'oy'.
        signIn("t");
        start();

        // The row to clarify: edit and withdrawal buttons, centred on the image.
        String clarifyPath = month + "/s1";
        // Tapping through the list exercises the row's own touch handling; the editor receives the
        // receipt's database path as extra luk.
        ValidationAndHelpTest.tap(page().list, row(1).editButton);
        Intent edit = nextStarted();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clarifyPath, edit.getStringExtra("luk"));

        assertEquals(View.VISIBLE, row(1).withdrawalButton.getVisibility());
        ValidationAndHelpTest.tap(page().list, row(1).withdrawalButton);
        // Confirming the withdrawal writes an entry under /w and one under /r/77/w that contains
        // OMALLA_RAHALLA.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(FirebaseDatabase.valueAt("/w"));
        assertTrue(String.valueOf(FirebaseDatabase.valueAt("/r/77/w")).contains("OMALLA_RAHALLA"));

        method(1).itemView.performClick();
        settle();
        // A tap on the whole of row 1 (k1) opens the detail view with its path, its formatted
        // amount and each image's storage path, built as /customer/key/imageKey.type.
        row(1).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(month + "/k1", detail.getStringExtra("luk"));
        assertEquals("12,00", detail.getCharSequenceExtra("lak").toString());
        assertEquals("/77/k1/img1.jpg", detail.getStringArrayListExtra("lik").get(0));
    }

    @Test
    public void addButtonOpensEditorForNewReceipt() {
        signIn("oy");
        start();
        // The add button opens the editor with no luk extra, and the service's current receipt is
        // empty.
        activity.findViewById(R.id.fab).performClick();
        Intent edit = nextStarted();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertNull(edit.getStringExtra("luk"));
        assertTrue(RxReceiptService.get().receiptSubject.getValue().isEmpty());
    }

    @Test
    public void returningFromSavePagesToTheReceipt() {
        signIn("oy");
        // The list that was there before (its pages include last month) is gone when the save returns.
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The first instance is fully torn down before last month's receipt k9 is written.
        before.pause().stop().destroy();
        YearMonth previous = now.minusMonths(1);
        String path = "/r/77/" + previous.getYear() + "/" + previous.getMonthValue();
        FirebaseDatabase.getInstance().getReference(path + "/k9").setValue(java.util.Map.of("a", 4L, "d", 9L, "p", 2L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // luk names the saved receipt's path and spm the payment method to select; the new
        // instance must open on that month with method 2.
        intent.putExtra("luk", path + "/k9");
        intent.putExtra("spm", 2);
        // The activity is only created and settled first, then started, resumed and made visible.
        ActivityController<MainActivity> after = Robolectric.buildActivity(MainActivity.class, intent).create();
        settle();
        activity = after.start().resume().visible().get();
        settle();

        assertEquals(monthTitle(activity, previous), title());
        assertEquals(Long.valueOf(2), page().adapter.selectedPaymentMethodIdentifier);
        // After the page is shown the scroll request is used up: the adapter holds none and the
        // service's scrolling info is empty.
        assertNull(page().adapter.scrollToInfo);
        assertTrue(RxReceiptService.get().receiptScrollingInfoObservable.getValue().isEmpty());
    }

    @Test
    public void drawerShowsUserAndRunsItsActions() throws Exception {
        signIn("oy");
        // The stored latest version is set before start so the version check on resume reads it.
        FirebaseDatabase.getInstance().getReference("/common/latestversion/android").setValue(87L);
        start();
        assertEquals("matti@example.com", ((TextView) activity.findViewById(R.id.logged_in_as)).getText().toString());
        assertEquals("Lemonaid 1.0 (b86)", ((TextView) activity.findViewById(R.id.version_info)).getText().toString());
        // Play services are missing under Robolectric, so the check on resume offers Google's dialog.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof android.app.AlertDialog);
        Dialog nag = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.item_deleted_text),
                ((TextView) nag.findViewById(android.R.id.message)).getText().toString());
        nag.dismiss();

        // resetRx leaves the mode at following the system; one click on the theme switch sets
        // night mode off.
        activity.findViewById(R.id.theme_switch).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // The setting is stored in the preferences file under the show-sums key, read with a
        // default of true, and each method's sum is hidden.
        activity.findViewById(R.id.show_sums_switch).performClick();
        settle();
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.preferences_file_key), 0)
                .getBoolean(activity.getString(R.string.preferences_key_show_sums), true));
        assertEquals(View.GONE, method(1).sumView.getVisibility());

        // One file in lemonbase64 and one in lemonimages/d; deleting data with the negative button
        // removes the first file and the whole lemonimages folder.
        File pending = new File(activity.getFilesDir(), "lemonbase64/a.txt");
        File cached = new File(activity.getFilesDir(), "lemonimages/d/b.0");
        assertTrue(pending.getParentFile().mkdirs() && pending.createNewFile());
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        activity.findViewById(R.id.delete_data).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Deletion finishes asynchronously, so the loop waits up to 50 × 20 ms = 1 s, settling
        // between sleeps, until the folder is gone.
        for (int i = 0; i < 50 && cached.getParentFile().getParentFile().exists(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertFalse(pending.exists());
        assertFalse(cached.getParentFile().getParentFile().exists());

        activity.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.manage_files).performClick();
        assertEquals(FileManagerActivity.class.getName(), nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.logout).performClick();
        // Logging out is also confirmed with the negative button; the user is signed out and the
        // login starts.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginTwoFactorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fileManagerCountsLocalFilesAndEmptiesTheImageCache() throws Exception {
        // setupActivity runs the file manager's lifecycle up to resumed.
        FileManagerActivity manager = Robolectric.setupActivity(FileManagerActivity.class);
        File pending = new File(manager.getFilesDir(), "lemonbase64/a.txt");
        File cached = new File(manager.getFilesDir(), "lemonimages/d/b.0");
        assertTrue(pending.getParentFile().mkdirs() && pending.createNewFile());
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        manager.showSummary();
        // With one file in each folder the summary is formatted with 1, 0, 1, 0; emptying the
        // image cache keeps the lemonbase64 file and turns only the third argument into 0.
        assertEquals(manager.getString(R.string.file_manager_summary, 1, 0, 1, 0), manager.summary.getText().toString());

        manager.findViewById(R.id.delete_image_cache).performClick();
        for (int i = 0; i < 50 && cached.exists(); i++) {
            Thread.sleep(20);
            settle();
        }
        settle();
        assertTrue(pending.exists());
        assertEquals(manager.getString(R.string.file_manager_summary, 1, 0, 0, 0), manager.summary.getText().toString());
    }
}
