/*
 * Serves a password-change form for the signed-in user. Both fields are checked for blanks before
 * any network call. Only a current user with an email gets a credential built from that email and
 * the old password; a listener then takes over with the new password. infligthRequest blocks
 * repeat submits. It is cleared here on a blank field or when no email user exists; on the network
 * path it stays set here.
 */
package fi.bralarel.lemonaid.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

/**
 * Re-authenticates with the old password before setting the new one. On success a dialog tells
 * so and dismissing it signs out.
 */
public class ChangePasswordActivity extends AppCompatActivity {

  // UI references.
  public EditText oldPasswordView;
  public EditText newPasswordView;
  public View mLoginFormView;
  public View mProgressView;
  public TextView mErrorTextView;

  /**
   * Set when an attempt starts; attemptLogin returns at once while it is true.
   */
  public boolean infligthRequest = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.change_password);
    // Set up the login form.

    oldPasswordView = (EditText) this.findViewById(R.id.old_password);
    mErrorTextView = (TextView) this.findViewById(R.id.error_text_view);


    newPasswordView = (EditText) this.findViewById(R.id.new_password);
    newPasswordView.setOnEditorActionListener(new ChangePasswordActivityEditorActionListener(this));

    Button mEmailSignInButton = (Button) this.findViewById(R.id.email_sign_in_button);
    mEmailSignInButton.setOnClickListener(new ChangePasswordActivityLoginClickListener(this));

    Button mCancelButton = (Button) this.findViewById(R.id.cancel_button);
    mCancelButton.setOnClickListener(new ChangePasswordActivityBackClickListener(this));

    mLoginFormView = this.findViewById(R.id.login_form);
    mProgressView = this.findViewById(R.id.login_progress);
  }

  @Override
  public void onResume() {
    super.onResume();
    LemonUtil.focusAndShowKeyboard(oldPasswordView, this);
  }

  public final void attemptLogin() {

    if (infligthRequest) {
      return;
    }

    // Reset errors.
    infligthRequest = true;
    mErrorTextView.setText("");
    mErrorTextView.setVisibility(View.GONE);

    String oldPassword = oldPasswordView.getText().toString();
    String newPassword = newPasswordView.getText().toString();

    boolean cancel = false;
    EditText focusView = null;

    // Both fields are checked before focusing, so both can show errors together while focus goes
    // to the first failing one.
    if (LemonUtil.isBlank(oldPassword)) {
      oldPasswordView.setError(getString(R.string.error_enter_old_password));
      focusView = oldPasswordView;
      cancel = true;
    }

    if (LemonUtil.isBlank(newPassword)) {
      newPasswordView.setError(getString(R.string.error_invalid_password));
      if (focusView == null) {
        focusView = newPasswordView;
      }
      cancel = true;
    }

    if (cancel) {
      // Clearing the flag here lets the user correct the fields and submit again.
      LemonUtil.focusAndShowKeyboard(focusView, this);
      infligthRequest = false;
    } else {

      LemonUtil.hide(this);
      showProgress(true);

      // Without a current user with an email there is no password to re-check, so a dialog says
      // the change is not allowed.
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user != null && user.getEmail() != null) {
        String email = user.getEmail();
        // Get email and password credentials from the user for re-authentication.
        AuthCredential credential = EmailAuthProvider.getCredential(email, oldPassword);

        // Prompt the user to re-provide their sign-in credentials; the listener then sets the new
        // password and shows its outcome.
        user.reauthenticate(credential)
            .addOnCompleteListener(new ChangePasswordActivityReauthenticateListener(this, user, newPassword));

      } else {
        // The form is restored and the flag cleared before the dialog, since no request was made.
        showProgress(false);
        infligthRequest = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_change_password_not_allowed));
        builder.setMessage(getString(R.string.message_change_password_not_allowed));
        builder.setNeutralButton(getString(R.string.action_ok), null);
        // OK has no listener and only dismisses, so any dismissal leaves the screen.
        builder.setOnDismissListener(new ChangePasswordActivityDialogDismissListener(this));
        builder.show();
      }

    }
  }

  public final void showProgress(final boolean show) {
    // Visibility is set before each fade and again when it ends, so the form and spinner finish in
    // the right state even after a fade in the opposite direction.
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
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
