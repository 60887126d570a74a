package fi.bralarel.lemonaid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxSuggestionsService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.stubs.Accounts;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run on the stand-ins: each test starts from an empty database, nobody
 * signed in and new service singletons, then starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    @Before
    public void resetStandInsAndServices() {
        FirebaseAuth.reset();
        FirebaseDatabase.reset();
        Accounts.reset();
        AppVersionService.INSTANCE = null;
        RxUserService.INSTANCE = null;
        RxPaymentMethodsService.INSTANCE = null;
        RxReceiptService.INSTANCE = null;
        RxSuggestionsService.INSTANCE = null;
        RuntimeEnvironment.getApplication().onCreate();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper work until the condition holds (work may come back from background threads). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Signs in a stand-in account through the Auth stand-in. */
    protected static void signIn(String uid, String email) {
        Accounts.Account account = Accounts.add(uid, email, "salasana", null);
        FirebaseAuth.getInstance().signInWithCustomToken(Accounts.issueToken(account));
        idle();
    }
}
