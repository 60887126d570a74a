/*
 * Collects a phone number during login. On start it offers the Google hint picker. It then checks
 * the number locally and sends it, with the login details from the starting intent, to a Firebase
 * callable function. On a clean reply it opens ConfirmSmsCodeActivity with the same details. The
 * saveAttemptRunning flag blocks overlapping submits and is cleared on both the validation-failure
 * path and the completion path. The user subscription exists only between onResume and onPause.
 */
package fi.bralarel.lemonaid.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.activity.receipt.main.MainActivity;
import fi.bralarel.lemonaid.service.AppVersionService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class AddNumberActivity extends AppCompatActivity {

  public EditText mPhoneNumTextView;
  public TextView mErrorTextView;
  public final CompositeDisposable compositeDisposable = new CompositeDisposable();
  /**
   * Null while the activity is paused; set again on each resume.
   */
  public Disposable userSubsription = null;

  public View mPhoneNumView;
  public View mProgressView;

  /**
   * Guards attemptToSaveNumber against a second submit while one is being validated or is waiting
   * on the server.
   */
  public boolean saveAttemptRunning = false;

  /**
   * Receives the hint picker's answer under the same request code 1234 used in onCreate. A
   * non-empty chosen number replaces the field's text; a cancel or empty id leaves what was typed.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1234) {
      // Obtain the phone number from the result
      if (resultCode == RESULT_OK) {
        Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
        String puhnumero = credential.getId();
        if (puhnumero != null && !puhnumero.equals("")) {
          mPhoneNumTextView.setText(credential.getId());
        }
      }
      Log.e("AddPhoneNumber", "Back from Result OK");
    }
  }

  /**
   * The login details from the previous screen are not checked here; they are handed unchanged to
   * the editor-action and save listeners.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.add_number);

    mPhoneNumTextView = (EditText) this.findViewById(R.id.phone_number_field);
    mErrorTextView = (TextView) this.findViewById(R.id.error_text_view);
    mPhoneNumView = this.findViewById(R.id.phone_number_box);
    mProgressView = this.findViewById(R.id.login_progress);

    final Intent startingIntent = getIntent();
    final String email = startingIntent.getStringExtra("email");
    final String password = startingIntent.getStringExtra("password");
    final String valittuKieli = startingIntent.getStringExtra("valittuKieli");
    final String loginCodeId = startingIntent.getStringExtra("loginCodeId");

    mPhoneNumTextView.setOnEditorActionListener(
        new AddNumberActivityEditorActionListener(this, email, password, valittuKieli, loginCodeId));

    TextView versionTv = (TextView) this.findViewById(R.id.appVersionLabel);
    versionTv.setText(AppVersionService.getInstance().getVersionString(this));

    Button saveButton = (Button) this.findViewById(R.id.kirjaudu_button);
    saveButton.setOnClickListener(
        new AddNumberActivitySaveClickListener(this, email, password, valittuKieli, loginCodeId));

    Button skip = (Button) this.findViewById(R.id.skip_button);
    // Skipping goes straight to MainActivity without sending any number to the server.
    skip.setOnClickListener(view -> {
      Intent next = new Intent(AddNumberActivity.this, MainActivity.class);
      AddNumberActivity.this.startActivity(next);
    });
    this.findViewById(R.id.takaisin_button).setOnClickListener(new AddNumberActivityCloseClickListener(this));

    Log.e("AddPhoneNumber", "Starting intent");
    // Construct a request for phone numbers and show the picker
    CredentialPickerConfig config = new CredentialPickerConfig.Builder()
        .setShowAddAccountButton(false)
        .setShowCancelButton(true)
        .build();
    String[] accountTypes = new String[0];
    // Only phone-number identifiers are requested, so the picker offers numbers rather than email
    // addresses.
    HintRequest hintRequest = new HintRequest.Builder()
        .setHintPickerConfig(config)
        .setEmailAddressIdentifierSupported(false)
        .setPhoneNumberIdentifierSupported(true)
        .setAccountTypes(accountTypes)
        .build();
    PendingIntent intent = Credentials.getClient(AddNumberActivity.this)
        .getHintPickerIntent(hintRequest);
    Log.e("AddPhoneNumber", "Starting intent 2");
    // If the picker cannot be launched, the error is only logged and the user types the number by
    // hand.
    try {
      startIntentSenderForResult(intent.getIntentSender(),
          1234, null, 0, 0, 0);
      Log.e("AddPhoneNumber", "Starting intent 3");
    } catch (IntentSender.SendIntentException e) {
      Log.e("AddPhoneNumber", "Exception starting intent", e);
    }
  }

  /**
   * Stops listening for user changes while not in front. Dispose is skipped if already disposed,
   * and the field is nulled so onResume always makes a fresh subscription.
   */
  public void onPause() {
    super.onPause();
    compositeDisposable.clear();
    if (userSubsription != null && !userSubsription.isDisposed()) {
      userSubsription.dispose();
    }
    userSubsription = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    AppVersionService.getInstance().checkPlayServices(this);
    // Re-created on every resume and disposed in onPause. A signed-in user closes this screen.
    userSubsription = RxUserService.get().userSubject.subscribe(
        new AddNumberActivitySaveResultConsumer(this), AddNumberActivityErrorLogger.INSTANCE, () -> {
    });
    LemonUtil.focusAndShowKeyboard(mPhoneNumTextView, this);
  }

  /**
   * Validates the typed number and, if it passes, posts it with the login details to the server.
   * The outcome arrives later on the completion listener, which also releases the guard flag.
   */
  public final void attemptToSaveNumber(String email, String password, String valittuKieli,
      String loginCodeId) {

    if (saveAttemptRunning) {
      return;
    }
    saveAttemptRunning = true;

    // Reset errors.
    mPhoneNumTextView.setError(null);
    mErrorTextView.setText("");
    mErrorTextView.setVisibility(View.GONE);

    // Store values at the time of the save attempt.
    String puhelinnumero = mPhoneNumTextView.getText().toString();

    // Whitespace is removed first, so "+358 40 123 4567" is both checked and sent as
    // "+358401234567".
    String noSpacesNum = puhelinnumero.replaceAll("\\s+", "");

    boolean cancel = false;
    String errorMessage = null;

    // The rules run in order and only the first failing one sets the message.
    if (LemonUtil.isBlank(noSpacesNum)) {
      cancel = true;
      errorMessage = getString(R.string.error_field_required);
    } else if (!PhoneNumberUtils.isGlobalPhoneNumber(noSpacesNum) || !noSpacesNum.startsWith("+")) {
      cancel = true;
      errorMessage = getString(R.string.fully_qualified_number);
    } else if (noSpacesNum.startsWith("+358") && noSpacesNum
        .replaceFirst("\\+358", "").replaceAll("\\s+", "").startsWith("0")) {
      cancel = true;
      errorMessage = getString(R.string.just_zero_at_start);
    } else if (noSpacesNum.startsWith("+358")) {

      // Remaining +358 numbers must continue with one of these prefixes. For example
      // "+358401234567" leaves "401234567", which matches "40", while "+358301234567" matches none
      // and is rejected.
      String[] validPrefixes = new String[] { "40", "41", "42", "43", "44", "45", "46", "49", "50" };
      String afterPluses = noSpacesNum.replaceFirst("\\+358", "").replaceAll("\\s+", "");
      boolean startsWithValidPrefix = false;
      if (afterPluses != "") {

        for (String prefix : validPrefixes) {
          if (startsWithValidPrefix) {
            break;
          } else if (afterPluses.startsWith(prefix)) {
            startsWithValidPrefix = true;
          }
        }
      }

      if (!startsWithValidPrefix) {
        cancel = true;
        errorMessage = getString(R.string.invalid_phone_number);
      }
    }

    // On a validation error the message is shown on the field itself and the flag is cleared, so
    // the user can try again at once.
    if (cancel) {
      // There was an error; don't attempt to save and focus the
      // phone number field.
      mPhoneNumTextView.setError(errorMessage);
      LemonUtil.focusAndShowKeyboard(mPhoneNumTextView, this);

      saveAttemptRunning = false;
    } else {

      LemonUtil.hide(this);
      showProgress(true);

      // The payload carries the intent's credentials, the cleaned number and device details; the
      // same env value is also passed to the next screen.
      Map<String, String> data = new HashMap<>();
      AppVersionService lemon = AppVersionService.getInstance();
      data.put("email", email);
      data.put("password", password);
      data.put("puhelinnumero", noSpacesNum);
      data.put("valittuKieli", valittuKieli);
      data.put("loginCodeId", loginCodeId);
      data.put("env", "a");
      data.put("ver", lemon.getVersionOnlyString(this));
      data.put("device", lemon.getAndroidDevice());
      data.put("os", lemon.getAndroidVersion());
      FirebaseFunctions.getInstance()
          .getHttpsCallable("loginTallennaPuhelinOngoingiinJaLahettaaSms").call(data).continueWith(
          new Continuation<HttpsCallableResult, HashMap>() {
            @SuppressWarnings("unchecked")
            @Override
            public HashMap then(Task<HttpsCallableResult> task) throws Exception {
              return (HashMap) task.getResult().getData();
            }
          }).addOnCompleteListener(new OnCompleteListener<HashMap>() {
        @Override
        public void onComplete(Task<HashMap> task) {

          // A failed task and an "e" error both show the same generic message and refocus the
          // field.
          if (task.isSuccessful()) {
            HashMap result = task.getResult();
            String error = (String) result.get("e");
            if (error != null && !error.equals("")) {
              LemonUtil.focusAndShowKeyboard(mPhoneNumTextView, AddNumberActivity.this);
              mErrorTextView.setText(getString(R.string.error_unknown_error));
              mErrorTextView.setVisibility(View.VISIBLE);
            } else {
              // Only a clean result advances to SMS code confirmation. It forwards the intent's
              // details but not the phone number.
              Intent next = new Intent(AddNumberActivity.this, ConfirmSmsCodeActivity.class);
              next.putExtra("email", email);
              next.putExtra("password", password);
              next.putExtra("valittuKieli", valittuKieli);
              next.putExtra("loginCodeId", loginCodeId);
              next.putExtra("env", "a");

              AddNumberActivity.this.startActivity(next);
            }
          } else {
            LemonUtil.focusAndShowKeyboard(mPhoneNumTextView, AddNumberActivity.this);
            mErrorTextView.setText(getString(R.string.error_unknown_error));
            mErrorTextView.setVisibility(View.VISIBLE);
          }
          // Runs on both outcomes, so a new attempt is possible and the form is shown again.
          saveAttemptRunning = false;
          showProgress(false);
        }
      });
    }
  }

  /**
   * Shows the progress UI and hides the phone number form.
   */
  public final void showProgress(final boolean show) {

    // Visibility is set before each fade and again when it ends. That keeps the final state right
    // even when a fade in the opposite direction was still running.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    mPhoneNumView.setVisibility(show ? View.GONE : View.VISIBLE);
    mPhoneNumView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            mPhoneNumView.setVisibility(show ? View.GONE : View.VISIBLE);
          }
        });

    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
          }
        });
  }
}
