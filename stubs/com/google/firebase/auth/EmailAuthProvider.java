// Stand-in for Firebase Auth: makes email and password credentials.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class EmailAuthProvider {
    public static AuthCredential getCredential(@NonNull String email, @NonNull String password) {
        return new AuthCredential(email, password);
    }
}
