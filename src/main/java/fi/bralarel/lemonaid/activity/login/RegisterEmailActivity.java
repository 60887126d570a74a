/*
 * Checks the email and password with the login screen's shared validation, then asks FirebaseAuth
 * to create the account. createUserWithEmailAndPassword also signs the new user in, so the success
 * path signs out before finishing; a failure keeps the screen open with a message. The
 * registerAttemptRunning flag blocks overlapping attempts and is cleared both when validation
 * fails and at the start of the completion listener.
 */
package fi.bralarel.lemonaid.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

/**
 * Creates an email and password account. The new account is signed out again and the screen
 * closes, so the user logs in through the login screen, which asks for the phone number.
 */
public class RegisterEmailActivity extends AppCompatActivity {

    public EditText mEmailView;
    public EditText mPasswordView;
    public TextView mErrorTextView;
    public boolean registerAttemptRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email);

        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        mErrorTextView = findViewById(R.id.error_text_view);
        findViewById(R.id.rekisteroidy_button).setOnClickListener(view -> attemptRegister());
        findViewById(R.id.takaisin_button).setOnClickListener(view -> finish());
    }

    public void attemptRegister() {
        if (registerAttemptRunning) return;
        registerAttemptRunning = true;
        mEmailView.setError(null);
        mPasswordView.setError(null);
        // Old field errors and the previous failure message are cleared before the fields are
        // checked again.
        mErrorTextView.setVisibility(View.GONE);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        // Marks each bad field; when both fail, the email field is returned and gets focus.
        EditText focusView = LoginActivity.findInvalidField(this, mEmailView, mPasswordView);
        if (focusView != null) {
            LemonUtil.focusAndShowKeyboard(focusView, this);
            registerAttemptRunning = false;
            return;
        }

        LemonUtil.hide(this);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            // Cleared before either branch, so a failed creation can be retried.
            registerAttemptRunning = false;
            if (task.isSuccessful()) {
                FirebaseAuth.getInstance().signOut();
                finish();
            } else {
                // Falls back to the generic text when no specific message is known.
                String message = LemonUtil.getErrorMessage(this, task.getException());
                mErrorTextView.setText(message != null ? message : getString(R.string.error_unknown_error));
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        });
    }
}
