// Stand-in for Firebase Cloud Functions: one named callable.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fi.bralarel.lemonaid.stubs.LoginFunctions;

import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Runs the callable on the given request map; the task fails when there is no such callable. */
    public Task<HttpsCallableResult> call(Object data) {
        try {
            return Tasks.forResult(new HttpsCallableResult(LoginFunctions.call(name, (Map<String, ?>) data)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
