package fi.bralarel.lemonaid.activity.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.stubs.Accounts;
import fi.bralarel.lemonaid.stubs.LoginFunctions;
import fi.bralarel.lemonaid.stubs.SmsOutbox;

import java.util.function.BooleanSupplier;

/** Shared steps of the login screens' tests. */
final class LoginTests {
    private LoginTests() {
    }

    /** Signed out, no accounts, no codes, a fresh user service. */
    static void reset() {
        FirebaseAuth.reset();
        Accounts.reset();
        LoginFunctions.reset();
        SmsOutbox.reset();
        RxUserService.INSTANCE = null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on Rx's io threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether some TextView under the view shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
