/*
 * Resend-code button handler that calls the loginLahettaaUusiKoodi HTTPS callable function with
 * the login extras and device details. It passes the response through a continuation and then a
 * completion listener. It shares the activity's codeCheckOrResendAttemptRunning flag, so a click
 * while a check or resend is running is ignored.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

import com.google.firebase.functions.FirebaseFunctions;

import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.util.HashMap;

class ConfirmSmsCodeActivityResendCodeClickListener implements View.OnClickListener {
    private final ConfirmSmsCodeActivity activity;
    private final String email;
    private final String password;
    private final String language;
    private final String loginCodeId;

    ConfirmSmsCodeActivityResendCodeClickListener(ConfirmSmsCodeActivity activity, String email, String password, String language, String loginCodeId) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.language = language;
        this.loginCodeId = loginCodeId;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before any work starts, so a second click during the request does
        // nothing. This listener never clears the flag itself.
        if (!activity.codeCheckOrResendAttemptRunning) {
            activity.codeCheckOrResendAttemptRunning = true;
            activity.showProgress(true);
            LemonUtil.hide(activity);
            activity.codeCheckOrResendAttemptRunning = true;
            AppVersionService appVersionService = AppVersionService.getInstance();
            // Payload sent to the function: the four captured values, plus env, the app version
            // string, the device name and the Android version read from AppVersionService.
            HashMap<String, String> data = new HashMap<>();
            data.put("email", email);
            data.put("password", password);
            data.put("valittuKieli", language);
            data.put("loginCodeId", loginCodeId);
            data.put("env", "a");
            data.put("ver", appVersionService.getVersionOnlyString(activity));
            data.put("device", appVersionService.getAndroidDevice());
            data.put("os", appVersionService.getAndroidVersion());
            FirebaseFunctions.getInstance()
                    .getHttpsCallable("loginLahettaaUusiKoodi")
                    .call(data)
                    .continueWith(new ConfirmSmsCodeActivityResendCodeContinuation(activity))
                    .addOnCompleteListener(new ConfirmSmsCodeActivityResendCodeCompleteListener(activity));
        }
    }
}
