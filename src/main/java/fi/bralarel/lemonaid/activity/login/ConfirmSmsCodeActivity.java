/*
 * Lets the user confirm a login by entering the code sent by SMS. onCreate reads email, password,
 * valittuKieli and loginCodeId from the launching intent and hands them to the editor action,
 * confirm, back and resend handlers. attemptToConfirmCode sends the code with the credentials to a
 * Firebase callable and, when the reply carries tokens, signs in with the returned custom token.
 * onResume subscribes to the user subject and to incoming SMS messages, and onPause disposes both,
 * so they are active only while the activity is resumed. The flag codeCheckOrResendAttemptRunning
 * is shared with ConfirmSmsCodeActivityResendCodeCompleteListener and makes attemptToConfirmCode
 * ignore calls while a check or resend is in flight.
 */
package fi.bralarel.lemonaid.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.service.SmsBroadcastReceiver;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmSmsCodeActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate; public so ConfirmSmsCodeActivityResendCodeCompleteListener can show
     * errors, hide progress and refocus the code field.
     */
    public EditText mSmsCodeTextView;
    public View mSmsCodeView;
    public TextView mErrorTextView;
    public View mProgressView;

    /**
     * Cleared in onPause along with the two explicit subscriptions below.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set in onResume, then disposed and nulled in onPause, so at most one user subscription
     * exists per resumed period.
     */
    public Disposable userSubscription = null;
    /**
     * Set when a code check starts; cleared on a blank code, on every error path of the check and
     * by the resend complete listener. A successful sign-in leaves it set.
     */
    public boolean codeCheckOrResendAttemptRunning = false;

    /**
     * Subscription to incoming SMS text; replaced in startListeningForTextMessages and disposed in
     * onPause.
     */
    public Disposable smsDisposable = null;

    // Changes the password === code from alphanumerical to enable numeric keyboard
    public static class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        /**
         * Returning the source unchanged displays the code as typed instead of masking it with
         * dots.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_code);

        mSmsCodeTextView = findViewById(R.id.sms_code);
        mSmsCodeView = findViewById(R.id.smsCodeLayout);
        mErrorTextView = findViewById(R.id.errorTextView);
        mProgressView = findViewById(R.id.progressBar);

        // getStringExtra gives null for a missing extra; the handlers capture these values as they
        // are, without checks.
        final Intent intent = getIntent();
        final String email = intent.getStringExtra("email");
        final String password = intent.getStringExtra("password");
        final String valittuKieli = intent.getStringExtra("valittuKieli");
        final String loginCodeId = intent.getStringExtra("loginCodeId");

        mSmsCodeTextView.setOnEditorActionListener(new ConfirmSmsCodeActivityEditorActionListener(this, email, password, loginCodeId));
        mSmsCodeTextView.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        TextView versionTextView = this.findViewById(R.id.versionTextView);
        versionTextView.setText(AppVersionService.getInstance().getVersionString(this));

        Button signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new ConfirmSmsCodeActivityConfirmClickListener(this, email, password, loginCodeId));

        Button takaisinButton = findViewById(R.id.takaisin_button);
        takaisinButton.setOnClickListener(new ConfirmSmsCodeActivityLoginTwoFactorClickListener(this));

        TextView resendCodeTextView = findViewById(R.id.resendCodeTextView);
        // The resend path also passes valittuKieli, which the code check never sends; the last
        // argument is null.
        resendCodeTextView.setOnClickListener(view -> {
            LemonUtil.hide(ConfirmSmsCodeActivity.this);
            LoginActivity.resendLoginCode(ConfirmSmsCodeActivity.this, mProgressView, mErrorTextView, email, password, valittuKieli, loginCodeId, null);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Disposing here means an SMS or user event arriving while paused never touches the views;
     * onResume subscribes again.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.compositeDisposable.clear();
        if (this.userSubscription != null && !this.userSubscription.isDisposed()) {
            this.userSubscription.dispose();
        }
        this.userSubscription = null;
        if (this.smsDisposable != null) {
            this.smsDisposable.dispose();
            this.smsDisposable = null;
        }
    }

    /**
     * Because onPause drops both subscriptions, they are recreated on every resume, including the
     * first one after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppVersionService.getInstance().checkPlayServices(this);

        // A signed-in user (after the code check's sign-in) opens the main screen.
        userSubscription = RxUserService.get().userSubject.subscribe(new ConfirmSmsCodeActivityResultConsumer(this),
                ConfirmSmsCodeActivityErrorLogger.INSTANCE);

        LemonUtil.focusAndShowKeyboard(mSmsCodeTextView, this);
        startListeningForTextMessages();
    }

    /**
     * Reads the code, rejects a blank one with a field error, and otherwise posts it with the
     * credentials to the callable. The early return drops taps made while a check or resend is
     * still running.
     */
    public final void attemptToConfirmCode(final String email, final String password, final String loginCodeId) {
        if (codeCheckOrResendAttemptRunning) {
            return;
        }
        codeCheckOrResendAttemptRunning = true;
        mErrorTextView.setText("");
        mErrorTextView.setVisibility(View.GONE);

        // Store values at the time of the login attempt.
        String smsCode = mSmsCodeTextView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check if code has been entered
        if (LemonUtil.isBlank(smsCode)) {
            mSmsCodeTextView.setError(getString(R.string.error_field_required));
            focusView = mSmsCodeView;
            cancel = true;
        }

        if (cancel) {
            LemonUtil.focusAndShowKeyboard(focusView, this);
            // Clearing the flag here lets the user retry at once after a blank submission.
            codeCheckOrResendAttemptRunning = false;
        } else {
            LemonUtil.hide(this);

            showProgress(true);

            // Payload for the callable: credentials, the typed code, the login code id, a fixed
            // env value "a", and the app version, device and OS version.
            Map<String, Object> data = new HashMap<>();

            AppVersionService appVersionService = AppVersionService.getInstance();
            data.put("email", email);
            data.put("password", password);
            data.put("smsCode", smsCode);
            data.put("loginCodeId", loginCodeId);
            data.put("env", "a");
            data.put("ver", appVersionService.getVersionOnlyString(this));
            data.put("device", appVersionService.getAndroidDevice());
            data.put("os", appVersionService.getAndroidVersion());

            FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
            // Task listeners added without an executor run on the main thread, so the view updates
            // in the listener below happen there.
            mFunctions
                    .getHttpsCallable("loginTarkistaTwoFactorKoodiaJaTallennaTyojonoon")
                    .call(data)
                    .continueWith(new ConfirmSmsCodeActivityCheckCodeContinuation(this))
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // The server can report errors inside a successful result through the
                            // "e" key; as in the other calls, an empty "e" counts as absent. Only
                            // "auth/invalid-code" gets its own message; every other value shows
                            // the internal error.
                            if (task.getResult().get("e") != null && !task.getResult().get("e").toString().equals("")) {
                                if (task.getResult().get("e").toString().equals("auth/invalid-code")) {
                                    mErrorTextView.setText(getString(R.string.error_invalid_code));
                                    mErrorTextView.setVisibility(View.VISIBLE);
                                } else {
                                    mErrorTextView.setText(getString(R.string.error_internal_error));
                                    mErrorTextView.setVisibility(View.VISIBLE);
                                }
                                codeCheckOrResendAttemptRunning = false;
                                showProgress(false);
                                LemonUtil.focusAndShowKeyboard(mSmsCodeTextView, ConfirmSmsCodeActivity.this);
                            } else {
                                // If "tokens" or "lemonaidToken" is missing, the null dereference
                                // throws inside the try and ends in the internal error message.
                                final HashMap tokens = (HashMap) task.getResult().get("tokens");
                                try {
                                    String firebaseToken = tokens.get("lemonaidToken").toString();
                                    FirebaseAuth mAuth = FirebaseAuth.getInstance();

                                    // After the sign-in nothing here resets the flag or hides the
                                    // progress bar.
                                    Task signInTask = mAuth.signInWithCustomToken(firebaseToken);
                                    LemonUtil.await(signInTask);

                                } catch (Exception e) {
                                    ConfirmSmsCodeActivityCheckCodeErrorLogger.INSTANCE.accept(e);
                                    mErrorTextView.setText(getString(R.string.error_internal_error));
                                    mErrorTextView.setVisibility(View.VISIBLE);
                                    codeCheckOrResendAttemptRunning = false;
                                    showProgress(false);
                                    LemonUtil.focusAndShowKeyboard(mSmsCodeTextView, ConfirmSmsCodeActivity.this);
                                }
                            }
                        } else {
                            // This branch covers failures of the callable itself, including
                            // exceptions from ConfirmSmsCodeActivityCheckCodeContinuation such as a
                            // failed cast of the returned data.
                            ConfirmSmsCodeActivityCheckCodeErrorLogger.INSTANCE.accept(task.getException());
                            mErrorTextView.setText(getString(R.string.error_internal_error));
                            mErrorTextView.setVisibility(View.VISIBLE);
                            codeCheckOrResendAttemptRunning = false;
                            showProgress(false);
                            LemonUtil.focusAndShowKeyboard(mSmsCodeTextView, ConfirmSmsCodeActivity.this);
                        }
                    });
        }
    }

    /**
     * Sets each view's visibility at once and then fades its alpha; the end listener sets the
     * visibility again so the final state holds once the animation finishes. With show true the
     * form goes GONE toward alpha 0 while the progress view becomes VISIBLE toward alpha 1; false
     * reverses both.
     */
    public final void showProgress(final boolean show) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mSmsCodeView.setVisibility(show ? View.GONE : View.VISIBLE);
            mSmsCodeView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSmsCodeView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
    }

    public final void startListeningForTextMessages() {
        // Both onResume and a successful resend in ConfirmSmsCodeActivityResendCodeCompleteListener call this method.
        // Disposing the old subscription first keeps one SMS from filling the field twice.
        if (this.smsDisposable != null) {
            this.smsDisposable.dispose();
            this.smsDisposable = null;
        }

        // For a message such as "Your code 4821" the first digit run gives "4821"; any digits
        // earlier in the text would be taken instead. A message with no digits leaves the field
        // unchanged, records an exception and shows an error.
        this.smsDisposable = SmsBroadcastReceiver.receivedTextMessagesObservable.subscribe(smsString -> {
            Log.d("PHONE", "Got sms");
            // The first run of digits in the message is taken as the code
            Pattern pattern = Pattern.compile("\\d+");
            Matcher m = pattern.matcher(smsString);
            if (m.find()) {
                String smsCode = m.group();
                mSmsCodeTextView.setText(smsCode);

            } else {
                Log.e("PHONE", "Error fetching sms code");
                FirebaseCrashlytics.getInstance().recordException(new Exception(("Error fetching sms code")));
                mErrorTextView.setText(getString(R.string.error_couldnt_fill_sms_code));
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        }, ConfirmSmsCodeActivityErrorLogger.INSTANCE);

        // The retriever is started again on each call, so every resume and successful resend waits
        // for a fresh message.
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

        // Starts SmsRetriever, which waits for one matching SMS message.
        Task<Void> task = client.startSmsRetriever();

// Listen for success/failure of the start Task.
        task.addOnSuccessListener(ConfirmSmsCodeActivitySuccessLogger.INSTANCE);
        // A failed start is only logged and reported; the code field stays editable for manual
        // entry.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("PHONE", "Strart listening for sms messages failed", e);
                FirebaseCrashlytics.getInstance().recordException(new Exception(("Strart listening for sms messages failed")));
            }
        });
    }


}
