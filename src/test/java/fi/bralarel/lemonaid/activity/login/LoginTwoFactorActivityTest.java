/*
 * Exercises LoginTwoFactorActivity's form and the screen it starts next. setUp adds two accounts:
 * u1 with a phone number and u2 without one. login() fills the fields, clicks kirjaudu_button,
 * drains the looper and returns the next recorded started intent, or null if there is none. The
 * test goes from form errors, through a wrong password sent with the keyboard's done action, to u2
 * going to AddNumberActivity. Last, u1 goes to ConfirmSmsCodeActivity and an SMS is sent to u1's
 * number.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.idle;
import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;
import fi.bralarel.lemonaid.stubs.SmsOutbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTwoFactorActivityTest {

    @Before
    public void setUp() {
        LoginTests.reset();
        Accounts.add("u1", "maija@example.fi", "salasana1", "+358401234567");
        // The null phone number is what leads this account to AddNumberActivity later in the test.
        Accounts.add("u2", "pekka@example.fi", "salasana2", null);
    }

    private static Intent login(LoginTwoFactorActivity activity, String email, String password) {
        activity.mEmailView.setText(email);
        activity.mPasswordView.setText(password);
        activity.findViewById(R.id.kirjaudu_button).performClick();
        idle();
        // Each call takes the next intent off Robolectric's queue, so an intent from an earlier
        // call is not returned again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginChecksTheFormThenSendsACodeOrAsksForTheNumber() {
        LoginTwoFactorActivity activity = Robolectric.buildActivity(LoginTwoFactorActivity.class).setup().get();

        // Both fields are checked in one pass, so empty input gets an error on each.
        login(activity, "", "");
        assertEquals(string(R.string.error_missing_email), activity.mEmailView.getError().toString());
        assertEquals(string(R.string.error_missing_password), activity.mPasswordView.getError().toString());
        login(activity, "maija@", "x");
        assertEquals(string(R.string.error_invalid_email), activity.mEmailView.getError().toString());

        activity.mEmailView.setText("maija@example.fi");
        activity.mPasswordView.setText("vaara");
        // The done action on the password field submits the form as the button does; idle() is
        // still needed before the error text appears.
        activity.mPasswordView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(string(R.string.error_auth_wrong_password), activity.mErrorTextView.getText().toString());

        Intent addNumber = login(activity, "pekka@example.fi", "salasana2");
        assertEquals(AddNumberActivity.class.getName(), addNumber.getComponent().getClassName());
        assertEquals("pekka@example.fi", addNumber.getStringExtra("email"));
        // Even without a phone number, a login code id is made and handed on.
        assertNotNull(addNumber.getStringExtra("loginCodeId"));

        Intent confirm = login(activity, "maija@example.fi", "salasana1");
        assertEquals(ConfirmSmsCodeActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("fi", confirm.getStringExtra("valittuKieli"));
        // The SMS went to the number stored for u1.
        assertEquals("+358401234567", SmsOutbox.last().phone);
    }
}
