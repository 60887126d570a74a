package fi.bralarel.lemonaid.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Password-only login: the login backend turns the email and password into a custom token, which
 * signs in to Firebase. The screen closes once the signed-in user arrives.
 */
public class LoginActivity extends AppCompatActivity {

    /** System property that overrides the login backend's address. */
    public static final String BACKEND_URL_PROPERTY = "lemonaid.loginBackendUrl";

    public EditText mEmailView;
    public EditText mPasswordView;
    public View mProgressView;
    public View mLoginFormView;
    public TextView mErrorTextView;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    public boolean loginAttemptRunning = false;

    public static final class AuthenticationError extends Exception {
        public AuthenticationError(String message) {
            super(message);
        }
    }

    /**
     * Sends a new login code for the code screen. The request, its progress and its outcome go
     * through ConfirmSmsCodeActivityResendCodeClickListener, on the screen's own progress and error
     * views.
     */
    public static void resendLoginCode(ConfirmSmsCodeActivity activity, View progressView, TextView errorTextView,
                                       String email, String password, String valittuKieli, String loginCodeId, View view) {
        new ConfirmSmsCodeActivityResendCodeClickListener(activity, email, password, valittuKieli, loginCodeId).onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        mErrorTextView = findViewById(R.id.error_text_view);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        mPasswordView.setOnEditorActionListener(new LoginActivityEditorActionListener(this));
        findViewById(R.id.email_sign_in_button).setOnClickListener(new LoginActivityLoginClickListener(this));
        findViewById(R.id.unohtunut_salasana_button).setOnClickListener(new LoginActivityForgotPasswordClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppVersionService.getInstance().checkPlayServices(this);
        compositeDisposable.add(RxUserService.get().userSubject
                .subscribe(new LoginActivityResultConsumer(this), LoginActivityErrorLogger.INSTANCE));
        LemonUtil.focusAndShowKeyboard(mEmailView, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        compositeDisposable.clear();
    }

    /**
     * Checks the form and posts the credentials to the backend off the main thread.
     */
    public void attemptLogin() {
        if (loginAttemptRunning) return;
        loginAttemptRunning = true;

        mEmailView.setError(null);
        mPasswordView.setError(null);
        mErrorTextView.setText("");
        mErrorTextView.setVisibility(View.GONE);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        EditText focusView = findInvalidField(this, mEmailView, mPasswordView);

        if (focusView != null) {
            LemonUtil.focusAndShowKeyboard(focusView, this);
            loginAttemptRunning = false;
        } else {
            LemonUtil.hide(this);
            showProgress(true);
            // Runs to its end even if the screen pauses, so the running flag is always cleared.
            Single.fromCallable(new LoginActivityLoginCallable(this, email, password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginActivityLoginResultConsumer(this), new LoginActivityLoginErrorConsumer(this));
        }
    }

    /**
     * Marks a blank password and a blank or malformed email with their errors; returns the field
     * to fix first, or null when both are fine.
     */
    static EditText findInvalidField(Activity activity, EditText emailView, EditText passwordView) {
        String email = emailView.getText().toString();
        EditText focusView = null;
        if (LemonUtil.isBlank(passwordView.getText().toString())) {
            passwordView.setError(activity.getString(R.string.error_missing_password));
            focusView = passwordView;
        }
        if (LemonUtil.isBlank(email)) {
            emailView.setError(activity.getString(R.string.error_missing_email));
            focusView = emailView;
        } else if (LemonUtil.isEmailInvalid(email)) {
            emailView.setError(activity.getString(R.string.error_invalid_email));
            focusView = emailView;
        }
        return focusView;
    }

    /**
     * Shows an AuthenticationError's own text, a known sign-in error's text, or the generic one.
     */
    public void showErrorMessage(Throwable error) {
        String message = error instanceof AuthenticationError
                ? error.getLocalizedMessage() : LemonUtil.getErrorMessage(this, error);
        mErrorTextView.setText(message != null ? message : getString(R.string.error_unknown_error));
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the progress UI and the login form.
     */
    public void showProgress(final boolean show) {
        LemonUtil.showProgress(mLoginFormView, mProgressView, show);
    }
}
