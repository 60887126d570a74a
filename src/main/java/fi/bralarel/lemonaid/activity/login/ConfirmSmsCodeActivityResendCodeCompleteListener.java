/*
 * Finishes a resend-code request whose result has been unwrapped into a map. A successful task
 * with an absent or empty "e" value restarts SMS listening and shows a short confirmation
 * snackbar; a non-empty "e" or a failed task shows the internal error text. Every outcome then
 * clears the activity's running flag, hides progress and refocuses the code field.
 */
package fi.bralarel.lemonaid.activity.login;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.util.HashMap;

public class ConfirmSmsCodeActivityResendCodeCompleteListener implements OnCompleteListener<HashMap> {
    public final ConfirmSmsCodeActivity outerActivity;

    public ConfirmSmsCodeActivityResendCodeCompleteListener(final ConfirmSmsCodeActivity outerActivity) {
            this.outerActivity = outerActivity;
        }

    @Override
    public void onComplete(@NonNull Task<HashMap> task) {
            if (task.isSuccessful()) {
                HashMap<String, String> result = task.getResult();
                if (result.get("e") != null && !result.get("e").equals("")) {
                    outerActivity.mErrorTextView.setText(outerActivity.getString(R.string.error_internal_error));
                    outerActivity.mErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    // Listening restarts so the newly sent SMS can fill the field.
                    outerActivity.startListeningForTextMessages();

                    View focusView = outerActivity.findViewById(android.R.id.content);
                    String mText = outerActivity.getString(R.string.sms_sent_successfully);
                    int mDuration = Snackbar.LENGTH_SHORT;
                    Snackbar snackbar = Snackbar.make(focusView, mText, mDuration);
                    snackbar.show();
                }
            } else {
                Log.e("CHECKCODE", "Error", task.getException());
                FirebaseCrashlytics.getInstance().recordException(task.getException());
                outerActivity.mErrorTextView.setText(outerActivity.getString(R.string.error_internal_error));
                outerActivity.mErrorTextView.setVisibility(View.VISIBLE);
            }
            // Clearing the flag in all branches lets a later code check or resend start.
            outerActivity.codeCheckOrResendAttemptRunning = false;
            outerActivity.showProgress(false);
            LemonUtil.focusAndShowKeyboard(outerActivity.mSmsCodeTextView, outerActivity);
        }
}
