/*
 * Completion callback for the password update that follows re-authentication. Success shows a
 * dialog whose dismissal signs the user out and navigates back. Failure shows a generic error and
 * refocuses the old-password field with the keyboard.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

final class ChangePasswordActivityUpdateResultListener implements OnCompleteListener<Void> {
    private final ChangePasswordActivity activity;

    ChangePasswordActivityUpdateResultListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> updateTask) {
        if (updateTask.isSuccessful()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.password_changed_title));
            builder.setMessage(activity.getString(R.string.password_changed_message));
            builder.setNeutralButton(activity.getString(R.string.ok), null);
            // The sign-out sits on the dismiss listener rather than on the OK button (which has no
            // listener), so any way of closing the dialog completes the flow.
            builder.setOnDismissListener(new ChangePasswordActivitySuccessDialogDismissListener(activity));
            builder.show();
        } else {
            // Only a present exception is recorded in Crashlytics. The user sees the same generic
            // message either way, and the progress state is not changed here.
            if (updateTask.getException() != null) {
                FirebaseCrashlytics.getInstance().recordException(updateTask.getException());
            }
            activity.mErrorTextView.setText(activity.getString(R.string.error_unknown_error));
            activity.mErrorTextView.setVisibility(View.VISIBLE);
            LemonUtil.focusAndShowKeyboard(activity.oldPasswordView, activity);
        }
    }
}
