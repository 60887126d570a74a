/*
 * Checks the register screen, reached from the login screen's rekisteroidy_button. It first
 * refuses a missing password, then creates the account in Accounts with the typed password. After
 * registering, no user is signed in and the activity finishes.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.idle;
import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterEmailActivityTest {

    @Before
    public void setUp() {
        // Reset leaves Accounts empty, so the new address is unknown before registering.
        LoginTests.reset();
    }

    @Test
    public void registeringAddsTheAccountAndReturnsToTheLogin() {
        LoginTwoFactorActivity login = Robolectric.buildActivity(LoginTwoFactorActivity.class).setup().get();
        login.findViewById(R.id.rekisteroidy_button).performClick();
        RegisterEmailActivity activity = Robolectric.buildActivity(RegisterEmailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        activity.mEmailView.setText("uusi@example.fi");
        activity.findViewById(R.id.rekisteroidy_button).performClick();
        // With only the email typed, the password error is set at once, with no idle.
        assertEquals(string(R.string.error_missing_password), activity.mPasswordView.getError().toString());

        activity.mPasswordView.setText("salasana3");
        activity.findViewById(R.id.rekisteroidy_button).performClick();
        // Registering needs a looper drain before the account can be looked up.
        idle();
        assertEquals("salasana3", Accounts.byEmail("uusi@example.fi").password);
        // Registering leaves FirebaseAuth without a current user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
    }
}
