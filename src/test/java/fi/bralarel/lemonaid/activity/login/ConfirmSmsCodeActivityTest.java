/*
 * Tests ConfirmSmsCodeActivity against the SMS retriever broadcast, the resend and back links, and
 * the final sign-in. setUp adds account u1 and gets a loginCodeId from LoginFunctions through the
 * password-login call. It then starts the activity with that id, the email, the password and the
 * language as extras. The single test feeds an SMS without a code and then a one-digit code. It
 * then resends and goes back, and finally delivers the last sent SMS, whose digits fill the field
 * and lead to MainActivity.
 */
package fi.bralarel.lemonaid.activity.login;

import static fi.bralarel.lemonaid.activity.login.LoginTests.idle;
import static fi.bralarel.lemonaid.activity.login.LoginTests.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.stubs.Accounts;
import fi.bralarel.lemonaid.stubs.LoginFunctions;
import fi.bralarel.lemonaid.stubs.SmsOutbox;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfirmSmsCodeActivityTest {
    private ConfirmSmsCodeActivity activity;

    @Before
    public void setUp() {
        LoginTests.reset();
        // Robolectric asks the receiving app, not the sender, to hold a broadcast's permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        Accounts.add("u1", "maija@example.fi", "salasana1", "+358401234567");
        // The map is the call's input; only loginCodeId is taken from the result and passed on as
        // an extra.
        Map<String, String> data = new HashMap<>();
        data.put("email", "maija@example.fi");
        data.put("password", "salasana1");
        data.put("valittuKieli", "fi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmSmsCodeActivity.class)
                .putExtra("email", "maija@example.fi").putExtra("password", "salasana1").putExtra("valittuKieli", "fi")
                .putExtra("loginCodeId", (String) LoginFunctions.call("loginSalasanallaTallennaOngoing", data).get("loginCodeId"));
        activity = Robolectric.buildActivity(ConfirmSmsCodeActivity.class, intent).setup().get();
    }

    /**
     * Sends a successful SMS_RETRIEVED broadcast limited to this package and carrying the send
     * permission; its text holds no digits, so the activity gets a message but no code to fill in.
     */
    private void receiveSmsWithoutCode() {
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(activity.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Koodia ei ole"), SmsRetriever.SEND_PERMISSION);
        idle();
    }

    /**
     * Clicks sign-in, drains the looper and returns the error text; an empty string means no error
     * is shown.
     */
    private String confirm() {
        activity.findViewById(R.id.sign_in_button).performClick();
        idle();
        return activity.mErrorTextView.getText().toString();
    }

    @Test
    public void theCodeFromTheSmsOrTheKeyboardSignsIn() {
        receiveSmsWithoutCode();
        assertEquals(string(R.string.error_couldnt_fill_sms_code), activity.mErrorTextView.getText().toString());
        activity.mSmsCodeTextView.setText("1");
        assertEquals(string(R.string.error_invalid_code), confirm());

        activity.findViewById(R.id.resendCodeTextView).performClick();
        idle();
        // The expected count of 2 covers every SMS sent since reset, not only the one from the
        // resend click.
        assertEquals(2, SmsOutbox.sent.size());
        assertTrue(LoginTests.shows(activity.getWindow().getDecorView(), string(R.string.sms_sent_successfully)));

        // Back starts LoginTwoFactorActivity with CLEAR_TOP; Robolectric only records the intent,
        // so the test goes on in the same activity.
        activity.findViewById(R.id.takaisin_button).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginTwoFactorActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        SmsOutbox.deliver(activity, SmsOutbox.last());
        idle();
        // The expected field value keeps only the digits of the SMS text; for example, a text
        // "Code: 123 456" would give "123456".
        assertEquals(SmsOutbox.last().text.replaceAll("\\D", ""), activity.mSmsCodeTextView.getText().toString());
        assertEquals("", confirm());
        // idleFor moves the looper clock 250 ms, so work posted with a delay of up to that long
        // also runs before MainActivity's intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("fi.bralarel.lemonaid.activity.receipt.main.MainActivity", main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
