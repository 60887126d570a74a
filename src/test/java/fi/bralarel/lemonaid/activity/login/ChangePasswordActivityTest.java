/*
 * Drives ChangePasswordActivity through Robolectric. setUp resets the shared login state and
 * builds a fresh activity, and submit fills both password fields, clicks the sign-in button and
 * drains the main looper before it reads the old-password error. The first test signs account u1
 * in with a custom token, then tries empty input, a wrong old password and a correct change. The
 * correct change updates the Accounts entry, shows a dialog, signs the user out and finishes the
 * screen. The second test submits with nobody signed in and expects the not-allowed dialog.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.idle;
import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity activity;

    @Before
    public void setUp() {
        // Reset runs before the activity is built, so the activity starts with no signed-in user
        // and no accounts left from an earlier test.
        LoginTests.reset();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /**
     * Returns the old-password field's error as a string, or null when the field has none; callers
     * read the new-password error themselves. idle() is needed because the change completes
     * through main-looper work.
     */
    private String submit(String oldPassword, String newPassword) {
        activity.oldPasswordView.setText(oldPassword);
        activity.newPasswordView.setText(newPassword);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        idle();
        CharSequence error = activity.oldPasswordView.getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads the body text of the most recent dialog, so a dialog must already have been shown.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theOldPasswordIsCheckedBeforeTheChange() {
        Accounts.Account account = Accounts.add("u1", "maija@example.fi", "salasana1", "+358401234567");
        FirebaseAuth.getInstance().signInWithCustomToken(Accounts.issueToken(account));
        idle();

        // One submit of empty input puts an error on both fields.
        assertEquals(string(R.string.error_enter_old_password), submit("", ""));
        assertEquals(string(R.string.error_invalid_password), activity.newPasswordView.getError().toString());
        assertEquals(string(R.string.error_wrong_old_password), submit("vaara", "uusi1234"));

        // The error from the wrong attempt is cleared by hand because submit reports whatever
        // error is still on the field; a null result below then means the correct attempt set
        // none.
        activity.oldPasswordView.setError(null);
        assertNull(submit("salasana1", "uusi1234"));
        assertEquals("uusi1234", account.password);
        assertEquals(string(R.string.password_changed_message), latestDialogMessage());
        // Sign-out and finishing are checked only after the dialog is dismissed and the looper
        // drained.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASignedInEmailUserTheChangeIsNotAllowed() {
        submit("salasana1", "uusi1234");
        // The dialog is captured before the message is read, so that exact dialog is the one
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.message_change_password_not_allowed), latestDialogMessage());
        dialog.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }
}
