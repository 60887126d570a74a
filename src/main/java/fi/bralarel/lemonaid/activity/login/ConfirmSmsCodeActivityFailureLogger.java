/*
 * Task failure listener, used as one shared INSTANCE, that only writes the exception to the
 * Android error log under the Retriever tag.
 */
package fi.bralarel.lemonaid.activity.login;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class ConfirmSmsCodeActivityFailureLogger implements OnFailureListener {
    static final ConfirmSmsCodeActivityFailureLogger INSTANCE = new ConfirmSmsCodeActivityFailureLogger();

    private ConfirmSmsCodeActivityFailureLogger() {}

    @Override
    public void onFailure(Exception e) {
        Log.e("Retriever", "Exception", e);
    }
}
