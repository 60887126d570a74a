/*
 * Shared task success listener that only writes a debug line under the Retriever tag when the
 * started task reports success; it changes no state.
 */
package fi.bralarel.lemonaid.activity.login;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

final class ConfirmSmsCodeActivitySuccessLogger implements OnSuccessListener<Void> {
    static final ConfirmSmsCodeActivitySuccessLogger INSTANCE = new ConfirmSmsCodeActivitySuccessLogger();

    private ConfirmSmsCodeActivitySuccessLogger() {}

    @Override
    public void onSuccess(Void aVoid) {
        Log.d("Retriever", "Started successfully!");
    }
}
