/*
 * Runs LoginActivity against a LoginBackend started for each test, whose address reaches the
 * activity through the LoginActivity.BACKEND_URL_PROPERTY system property. The test reaches the
 * screen from LoginTwoFactorActivity's ilman_koodia_button. It then checks a missing email, a
 * wrong password and a correct one; after the correct one the activity finishes and FirebaseAuth
 * holds user u1. tearDown clears the property and stops the backend, so the next test starts its
 * own.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static fi.bralarel.lemonaid.activity.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;
import fi.bralarel.lemonaid.stubs.LoginBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginBackend backend;

    @Before
    public void setUp() throws Exception {
        LoginTests.reset();
        Accounts.add("u1", "maija@example.fi", "salasana1", "+358401234567");
        // Port 0 lets the backend take any free port; url() then reports the address it got.
        backend = LoginBackend.start(0);
        // The property is set here, before the test builds any activity.
        System.setProperty(LoginActivity.BACKEND_URL_PROPERTY, backend.url() + "/api/1/monikirjaudu");
    }

    @After
    public void tearDown() {
        System.clearProperty(LoginActivity.BACKEND_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void theBackendsTokenSignsInAndClosesTheScreen() throws Exception {
        LoginTwoFactorActivity twoFactor = Robolectric.buildActivity(LoginTwoFactorActivity.class).setup().get();
        twoFactor.findViewById(R.id.ilman_koodia_button).performClick();
        Intent intent = shadowOf(twoFactor).getNextStartedActivity();
        // The two-factor screen finishes once it hands over to LoginActivity.
        assertTrue(twoFactor.isFinishing());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(string(R.string.error_missing_email), activity.mEmailView.getError().toString());

        activity.mEmailView.setText("maija@example.fi");
        activity.mPasswordView.setText("vaara");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // The login runs off the main thread, so the test polls loginAttemptRunning instead of
        // calling idle() once.
        waitFor(() -> !activity.loginAttemptRunning);
        assertEquals(string(R.string.error_auth_wrong_password), activity.mErrorTextView.getText().toString());

        activity.mPasswordView.setText("salasana1");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // Success shows as the activity finishing; the uid check then shows that the backend's
        // token signed in u1.
        waitFor(activity::isFinishing);
        assertEquals("u1", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
