/*
 * Error consumer for the password reset request. It clears resetAttemptRunning so a new attempt
 * can start, hides progress, puts an error on the email field and refocuses that field with the
 * keyboard.
 */
package fi.bralarel.lemonaid.activity.login;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.functions.Consumer;

final class ForgotPasswordActivityResetErrorConsumer implements Consumer<Throwable> {
    private final ForgotPasswordActivity activity;

    ForgotPasswordActivityResetErrorConsumer(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        activity.resetAttemptRunning = false;
        activity.showProgress(false);
        String errorMessage = LemonUtil.getErrorMessage(activity, throwable);
        // Exceptions that getErrorMessage cannot map go to Crashlytics, and the email field shows
        // the generic unknown error instead.
        if (errorMessage != null) {
            activity.mEmailView.setError(errorMessage);
        } else {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            activity.mEmailView.setError(activity.getString(R.string.error_unknown_error));
        }
        LemonUtil.focusAndShowKeyboard(activity.mEmailView, activity);
    }
}
