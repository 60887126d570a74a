package fi.bralarel.lemonaid.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.PlatformVersion;

import fi.bralarel.lemonaid.R;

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
        PlatformVersion.focusAndShowKeyboard(mEmailView, this);
    }

    /**
     * Checks the address and sends the reset request off the main thread.
     */
    public void attemptReset() {
        if (resetAttemptRunning) return;
        resetAttemptRunning = true;
        mEmailView.setError(null);

        String email = mEmailView.getText().toString();
        if (PlatformVersion.isBlank(email) || PlatformVersion.isEmailInvalid(email)) {
            mEmailView.setError(getString(PlatformVersion.isBlank(email) ? R.string.error_missing_email : R.string.error_invalid_email));
            PlatformVersion.focusAndShowKeyboard(mEmailView, this);
            resetAttemptRunning = false;
            return;
        }

        PlatformVersion.hide(this);
        showProgress(true);
        Completable.fromAction(new ForgotPasswordActivityResetAction(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForgotPasswordActivityResetSuccessAction(this), new ForgotPasswordActivityResetErrorConsumer(this));
    }

    /**
     * Shows or hides the progress UI and the reset form.
     */
    public void showProgress(final boolean show) {
        PlatformVersion.showProgress(mResetFormView, mProgressView, show);
    }
}
