/*
 * Checks the password reset screen, starting from the login screen's forgot-password button. setUp
 * clears state and adds account u1, and the test builds ForgotPasswordActivity from the intent
 * that LoginTwoFactorActivity recorded. It then submits an empty address, an unknown one and a
 * known one. It uses waitFor on resetAttemptRunning because the request finishes off the main
 * thread. For the known address it expects a sent dialog whose neutral button finishes the
 * activity.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static fi.bralarel.lemonaid.activity.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void setUp() {
        LoginTests.reset();
        Accounts.add("u1", "maija@example.fi", "salasana1", "+358401234567");
    }

    @Test
    public void theResetIsSentToAKnownAddress() throws Exception {
        LoginTwoFactorActivity login = Robolectric.buildActivity(LoginTwoFactorActivity.class).setup().get();
        login.findViewById(R.id.unohtunut_salasana_button).performClick();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.reset_button).performClick();
        // The missing-email error is read right after the click, with no wait, so it is set on the
        // main thread.
        assertEquals(string(R.string.error_missing_email), activity.mEmailView.getError().toString());

        activity.mEmailView.setText("matti@example.fi");
        activity.findViewById(R.id.reset_button).performClick();
        // waitFor alternates idle() with 10 ms sleeps, up to 500 rounds, until the flag drops, and
        // then asserts that it did.
        waitFor(() -> !activity.resetAttemptRunning);
        assertEquals(string(R.string.error_auth_user_not_found), activity.mEmailView.getError().toString());

        activity.mEmailView.setText("maija@example.fi");
        activity.findViewById(R.id.reset_button).performClick();
        waitFor(() -> !activity.resetAttemptRunning);
        // The newest dialog after the known address is the sent-message dialog; it is cast to the
        // androidx AlertDialog below to reach its neutral button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.reset_password_sent_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LoginTests.idle();
        assertTrue(activity.isFinishing());
    }
}
