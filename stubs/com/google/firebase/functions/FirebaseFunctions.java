// Stand-in for Firebase Cloud Functions: runs the login callables of fi.bralarel.lemonaid.stubs.LoginFunctions in process.
package com.google.firebase.functions;

import androidx.annotation.NonNull;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(@NonNull String name) {
        return new HttpsCallableReference(name);
    }
}
