/*
 * Drives the phone-number step of login. An account is created, a login code id is obtained by
 * calling a login function with its email and password, and the activity starts with those extras.
 * The test answers the number picker, checks each validation message on save, and follows a valid
 * save to the SMS code screen. It also follows the skip button to the main screen.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.idle;
import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;
import fi.bralarel.lemonaid.stubs.LoginFunctions;
import fi.bralarel.lemonaid.stubs.SmsOutbox;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityTest {
    private AddNumberActivity activity;

    @Before
    public void setUp() {
        LoginTests.reset();
        Accounts.add("u2", "pekka@example.fi", "salasana2", null);
        Map<String, String> data = new HashMap<>();
        data.put("email", "pekka@example.fi");
        data.put("password", "salasana2");
        data.put("valittuKieli", "fi");
        // The loginCodeId extra is taken from the function's reply, so the activity continues the
        // login that call started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNumberActivity.class)
                .putExtra("email", "pekka@example.fi").putExtra("password", "salasana2").putExtra("valittuKieli", "fi")
                .putExtra("loginCodeId", (String) LoginFunctions.call("loginSalasanallaTallennaOngoing", data).get("loginCodeId"));
        activity = Robolectric.buildActivity(AddNumberActivity.class, intent).setup().get();
    }

    /**
     * Enters the number, presses the login button, runs pending main-thread work and returns the
     * field's error text, or null when no error is set.
     */
    private String save(String number) {
        activity.mPhoneNumTextView.setText(number);
        activity.findViewById(R.id.kirjaudu_button).performClick();
        idle();
        CharSequence error = activity.mPhoneNumTextView.getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void picksChecksAndSavesTheNumber() {
        assertEquals(1234, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Answers with a picked credential under the same request code the activity used, so its
        // result handler fills in the number.
        activity.onActivityResult(1234, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+358 40 7654321").build()));
        assertEquals("+358 40 7654321", activity.mPhoneNumTextView.getText().toString());

        // Each invalid form gets its own error: blank input, a number without a country code, a
        // zero after +358, and a number rejected as invalid.
        assertEquals(string(R.string.error_field_required), save(" "));
        assertEquals(string(R.string.fully_qualified_number), save("0407654321"));
        assertEquals(string(R.string.just_zero_at_start), save("+3580407654321"));
        assertEquals(string(R.string.invalid_phone_number), save("+358307654321"));

        assertEquals(null, save("+358 40 7654321"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pekka@example.fi", next.getStringExtra("email"));
        // The SMS goes to the saved number with its spaces removed.
        assertEquals("+358407654321", SmsOutbox.last().phone);

        // Skipping leads straight to the main activity.
        activity.findViewById(R.id.skip_button).performClick();
        assertEquals("fi.bralarel.lemonaid.activity.receipt.main.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
