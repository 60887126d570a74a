/*
 * Checks the single email field and, when it passes, runs a reset action on an IO thread, with
 * success and error handled by listener objects on the main thread. The resetAttemptRunning flag
 * serialises attempts: attemptReset sets it on entry and clears it here only when validation
 * fails, so once a request starts it stays set until one of those handlers resets it.
 */
package fi.bralarel.lemonaid.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sends a password reset email to the given address; a dialog tells when it has been sent.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    public EditText mEmailView;
    public View mProgressView;
    public View mResetFormView;
    /**
     * Blocks a second request while one is in flight, such as from repeated taps.
     */
    public boolean resetAttemptRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mEmailView = findViewById(R.id.email);
        mProgressView = findViewById(R.id.reset_progress);
        mResetFormView = findViewById(R.id.reset_form);

        mEmailView.setOnEditorActionListener(new ForgotPasswordActivityEditorActionListener(this));
        findViewById(R.id.reset_button).setOnClickListener(new ForgotPasswordActivityResetClickListener(this));
        findViewById(R.id.takaisin_button).setOnClickListener(new ForgotPasswordActivityCloseClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen puts the cursor back in the email
        // field.
        LemonUtil.focusAndShowKeyboard(mEmailView, this);
    }

    /**
     * Checks the address and sends the reset request off the main thread.
     */
    public void attemptReset() {
        if (resetAttemptRunning) return;
        resetAttemptRunning = true;
        mEmailView.setError(null);

        String email = mEmailView.getText().toString();
        // Blank is tested first, so an empty field gets the missing-email message rather than the
        // invalid-email one.
        if (LemonUtil.isBlank(email) || LemonUtil.isEmailInvalid(email)) {
            mEmailView.setError(getString(LemonUtil.isBlank(email) ? R.string.error_missing_email : R.string.error_invalid_email));
            LemonUtil.focusAndShowKeyboard(mEmailView, this);
            // Released here so the user can correct the address and try again.
            resetAttemptRunning = false;
            return;
        }

        LemonUtil.hide(this);
        showProgress(true);
        // The action runs on Schedulers.io(), and observeOn moves both callbacks to the main
        // thread, where they may touch views.
        Completable.fromAction(new ForgotPasswordActivityResetAction(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForgotPasswordActivityResetSuccessAction(this), new ForgotPasswordActivityResetErrorConsumer(this));
    }

    /**
     * Shows or hides the progress UI and the reset form.
     */
    public void showProgress(final boolean show) {
        LemonUtil.showProgress(mResetFormView, mProgressView, show);
    }
}
