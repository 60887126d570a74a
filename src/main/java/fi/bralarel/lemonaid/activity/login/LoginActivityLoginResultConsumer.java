/*
 * Consumer of the login Result. It clears loginAttemptRunning on every outcome, and only when no
 * AuthResult is present does it hide progress and show an error.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

import com.google.firebase.auth.AuthResult;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.service.FirebaseService;

import io.reactivex.rxjava3.functions.Consumer;

final class LoginActivityLoginResultConsumer implements Consumer<FirebaseService.Result<AuthResult>> {
    private final LoginActivity activity;

    LoginActivityLoginResultConsumer(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(FirebaseService.Result<AuthResult> result) {
        if (result.result == null) {
            // An exception is shown through showErrorMessage; a Result with neither a value nor an
            // exception shows the generic unknown error. When a result is present, progress is
            // left on.
            if (result.exception != null) {
                activity.showProgress(false);
                activity.showErrorMessage(result.exception);
            } else {
                activity.showProgress(false);
                activity.mErrorTextView.setText(activity.getString(R.string.error_unknown_error));
                activity.mErrorTextView.setVisibility(View.VISIBLE);
            }
        }
        activity.loginAttemptRunning = false;
    }
}
