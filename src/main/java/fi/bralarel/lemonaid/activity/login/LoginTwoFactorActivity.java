/*
 * Runs the first step of a sign-in that ends with an SMS code. It checks the email and password
 * fields, then sends the credentials, chosen language, app version and device details to the
 * Firebase callable function "loginSalasanallaTallennaOngoing". It routes on the returned map: an
 * "e" error code shows a localized message or opens AddNumberActivity, a non-empty "loginCodeId"
 * opens ConfirmSmsCodeActivity, and anything else shows a generic failure. attemptLogin and its
 * completion callback share the loginAttemptRunning flag, so only one request runs at a time.
 * onCreate must bind the views before attemptLogin or onResume touch them.
 */
package fi.bralarel.lemonaid.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.TuettuKieli;
import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;

public class LoginTwoFactorActivity extends AppCompatActivity {

    // UI references.
    public EditText mEmailView;
    public EditText mPasswordView;
    public View mProgressView;
    public View mLoginFormView;
    public TextView mErrorTextView;
    /**
     * Holds disposables tied to the screen's visible lifetime; onPause clears it.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * attemptLogin sets this at its start, and a second call while it is true returns at once. It
     * is reset either right after failed form validation or at the end of the request's completion
     * listener.
     */
    public boolean loginAttemptRunning = false;


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the Play services check repeats whenever
        // the screen comes back to the front.
        AppVersionService.getInstance(). checkPlayServices(this);

        // Relies on mEmailView having been bound in onCreate, which the activity lifecycle always
        // runs before onResume.
        LemonUtil.focusAndShowKeyboard(mEmailView, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        compositeDisposable.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_two_factor);

        // Set up the login form.
        mEmailView = findViewById(R.id.email);

        mErrorTextView = findViewById(R.id.login2FactorErrorText);

        mPasswordView = findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new LoginTwoFactorActivityEditorActionListener(this));
        Button mKirjauduButton = findViewById(R.id.kirjaudu_button);
        mKirjauduButton.setOnClickListener(new LoginTwoFactorActivityLoginClickListener(this));
        Button mRekisteroidyButton = findViewById(R.id.rekisteroidy_button);
        // Registration opens on top of this screen without finishing it, so back returns here,
        // unlike the password-only button below.
        mRekisteroidyButton.setOnClickListener(view -> startActivity(new Intent(LoginTwoFactorActivity.this, RegisterEmailActivity.class)));
        findViewById(R.id.unohtunut_salasana_button).setOnClickListener(new LoginTwoFactorActivityForgotPasswordClickListener(this));
        // The password-only login closes onto the screen below this one, so this one leaves first.
        findViewById(R.id.ilman_koodia_button).setOnClickListener(view -> {
            startActivity(new Intent(LoginTwoFactorActivity.this, LoginActivity.class));
            finish();
        });

        mLoginFormView = findViewById(R.id.kirjaudu_formi);
        mProgressView = findViewById(R.id.kirjaudu_progress);

        TextView versionTextView = findViewById(R.id.login2FacrorVersionNumberText);
        versionTextView.setText(AppVersionService.getInstance().getVersionString(this));
    }


    /**
     * Shows or hides the progress UI and the login form.
     */
    public final void showProgress(final boolean show) {
        // The system's short animation duration in milliseconds, used for both the form fade and
        // the spinner fade.
        int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade starts and set again in onAnimationEnd, so each view
        // ends in the requested state when its fade finishes.
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mLoginFormView.animate().setDuration(mShortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(mShortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Only carries a localized message to showAuthenticationError; in this file it is constructed
     * and passed but never thrown.
     */
    public static final class AuthenticationError extends Exception {
        public AuthenticationError(String message) {
            super(message);
        }
    }

    private void showAuthenticationError(Throwable error) {
        // The cast throws ClassCastException for any other Throwable; every caller here passes an
        // AuthenticationError.
        AuthenticationError authEx = (AuthenticationError) error;
        mErrorTextView.setText(authEx.getLocalizedMessage());
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public final void attemptLogin() {
        if (loginAttemptRunning) return;

        loginAttemptRunning = true;
        TuettuKieli kieli;

        // The language comes from the locale string resource. "fi" selects FI, and any other value
        // falls back to EN.
        if ("fi".equals(getString(R.string.locale))) {
            kieli = TuettuKieli.FI;
        } else {
            kieli = TuettuKieli.EN;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        // Clears the previous attempt's message so a stale error is not shown while the new
        // request runs.
        mErrorTextView.setText("");
        mErrorTextView.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        final String email = mEmailView.getText().toString();
        final String password = mPasswordView.getText().toString();

        boolean cancel = false;
        EditText focusView = null;

        // Check that a password was entered.
        if (LemonUtil.isBlank(password)) {
            mPasswordView.setError(getString(R.string.error_missing_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (LemonUtil.isBlank(email)) {
            mEmailView.setError(getString(R.string.error_missing_email));
            focusView = mEmailView;
            cancel = true;
        } else if (LemonUtil.isEmailInvalid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the last
            // checked form field with an error.
            LemonUtil.focusAndShowKeyboard(focusView, this);

            // No request is made on this path, so the flag must be released here or every later
            // tap would be ignored.
            loginAttemptRunning = false;
        } else {
            // Hide keyboard
            LemonUtil.hide(this);

            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);

            AppVersionService appVersionService = AppVersionService.getInstance();

            // Request payload for the callable function; "valittuKieli" carries the language code
            // chosen above.
            HashMap<String, Object> data = new HashMap<>();
            data.put("email", email);
            data.put("password", password);
            data.put("valittuKieli", kieli.code);
            data.put("env", "a");
            data.put("ver", appVersionService.getVersionOnlyString(this));
            data.put("device", appVersionService.getAndroidDevice());
            data.put("os", appVersionService.getAndroidVersion());

            FirebaseFunctions.getInstance()
                    .getHttpsCallable("loginSalasanallaTallennaOngoing")
                    .call(data)
                    .continueWith(new Continuation<HttpsCallableResult, HashMap>() {
                        @Override
                        public HashMap then(Task<HttpsCallableResult> task) {
                            // Unwraps the callable's data into a map. If the call failed,
                            // getResult throws here, which fails the continued task and sends
                            // control to the failure branch below. A non-map result fails the same
                            // way through the cast.
                            return (HashMap) task.getResult().getData();
                        }
                    })
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            HashMap result = task.getResult();
                            String errorCode = (String) result.get("e");
                            String loginCodeId = (String) result.get("loginCodeId");

                            // An error code takes precedence over loginCodeId, and an empty string
                            // counts as absent for both.
                            if (errorCode != null && !errorCode.equals("")) {
                                // Map the backend's auth error codes to localized messages.
                                switch (errorCode) {
                                    case "auth/wrong-password":
                                        showAuthenticationError(new AuthenticationError(getString(R.string.error_auth_wrong_password)));
                                        LemonUtil.focusAndShowKeyboard(mPasswordView, this);
                                        break;
                                    case "auth/user-disabled":
                                        showAuthenticationError(new AuthenticationError(getString(R.string.error_auth_user_disabled)));
                                        LemonUtil.focusAndShowKeyboard(mEmailView, this);
                                        break;
                                    case "auth/invalid-email":
                                        showAuthenticationError(new AuthenticationError(getString(R.string.error_auth_invalid_email)));
                                        LemonUtil.focusAndShowKeyboard(mEmailView, this);
                                        break;
                                    // The only error that navigates instead of showing text. It
                                    // forwards the credentials, language and any loginCodeId to
                                    // AddNumberActivity and leaves this screen on the back stack.
                                    case "auth/no-phone-number": {
                                        Intent addNumberIntent = new Intent(LoginTwoFactorActivity.this, AddNumberActivity.class);

                                        addNumberIntent.putExtra("email", email);
                                        addNumberIntent.putExtra("password", password);
                                        addNumberIntent.putExtra("valittuKieli", kieli.code);
                                        addNumberIntent.putExtra("loginCodeId", loginCodeId);

                                        startActivity(addNumberIntent);
                                        break;
                                    }
                                    case "auth/user-not-found":
                                        showAuthenticationError(new AuthenticationError(getString(R.string.error_auth_user_not_found)));
                                        LemonUtil.focusAndShowKeyboard(mEmailView, this);
                                        break;
                                    // Unlike the other error cases, this one moves no focus and
                                    // opens no keyboard.
                                    case "auth/too-many-requests":
                                        showAuthenticationError(new AuthenticationError(getString(R.string.error_auth_too_many_requests)));
                                        break;
                                    default:
                                        // Unrecognized codes are shown raw as the error message.
                                        showAuthenticationError(new AuthenticationError(errorCode));
                                        LemonUtil.focusAndShowKeyboard(mEmailView, this);
                                        break;
                                }
                            } else if (loginCodeId != null && !loginCodeId.equals("")) {
                                Intent confirmSmsIntent = new Intent(LoginTwoFactorActivity.this, ConfirmSmsCodeActivity.class);

                                confirmSmsIntent.putExtra("email", email);
                                confirmSmsIntent.putExtra("password", password);
                                confirmSmsIntent.putExtra("valittuKieli", kieli.code);
                                confirmSmsIntent.putExtra("loginCodeId", loginCodeId);

                                startActivity(confirmSmsIntent);
                            } else {
                                mErrorTextView.setText(getString(R.string.error_login_fail));
                                mErrorTextView.setVisibility(View.VISIBLE);
                                LemonUtil.focusAndShowKeyboard(mEmailView, this);
                            }
                        } else {
                            mErrorTextView.setText(getString(R.string.error_login_fail));
                            mErrorTextView.setVisibility(View.VISIBLE);
                            LemonUtil.focusAndShowKeyboard(mEmailView, this);

                            // Failures are recorded both in Crashlytics and in logcat; a fixed
                            // message stands in when the task carries no exception.
                            if (task.getException() != null) {
                                FirebaseCrashlytics.getInstance().recordException(task.getException());
                                Log.e("Exception", task.getException().toString());
                            } else {
                                FirebaseCrashlytics.getInstance().log("Login was not successful but no exception was provided.");
                                Log.e("Exception", "Login was not successful but no exception was provided.");
                            }
                        }

                        // Runs after every outcome, including navigation, so the form is visible
                        // and a new attempt is allowed when the user comes back to this screen.
                        showProgress(false);
                        loginAttemptRunning = false;
                    });
        }
    }
}
