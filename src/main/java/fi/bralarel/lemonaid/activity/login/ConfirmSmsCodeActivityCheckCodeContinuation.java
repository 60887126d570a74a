package fi.bralarel.lemonaid.activity.login;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;

/**
 * Unwraps the callable's data as a map. If the call failed, getResult() throws, and the following
 * completion listener sees an unsuccessful task.
 */
public class ConfirmSmsCodeActivityCheckCodeContinuation implements Continuation<HttpsCallableResult, HashMap> {
        public ConfirmSmsCodeActivityCheckCodeContinuation(ConfirmSmsCodeActivity outerActivity) {
        }

        @Override
        public HashMap then(@NonNull Task<HttpsCallableResult> task) throws Exception {
            // This continuation runs on either success or failure, but if the task
            // has failed then getResult() will throw an Exception which will be
            // propagated down.
            return (HashMap<String, String>) task.getResult().getData();
        }
    }
