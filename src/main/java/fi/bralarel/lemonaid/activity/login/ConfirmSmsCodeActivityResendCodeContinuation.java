package fi.bralarel.lemonaid.activity.login;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;

/**
 * Same unwrapping as ConfirmSmsCodeActivityCheckCodeContinuation, but with raw types. A failed call
 * throws here, and non-map data fails the cast.
 */
public class ConfirmSmsCodeActivityResendCodeContinuation implements Continuation {
        public ConfirmSmsCodeActivityResendCodeContinuation(ConfirmSmsCodeActivity outerActivity) {
        }

        @Override
        public HashMap then(@NonNull Task task) throws Exception {
            // This continuation runs on either success or failure, but if the task
            // has failed then getResult() will throw an Exception which will be
            // propagated down.
            return (HashMap<String, String>) ((HttpsCallableResult) task.getResult()).getData();
        }
    }
