// Stand-in for Firebase Auth: the signed-in stand-in account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fi.bralarel.lemonaid.stubs.Accounts;

public class FirebaseUser {
    private final Accounts.Account account;

    FirebaseUser(Accounts.Account account) {
        this.account = account;
    }

    public String getUid() {
        return account.uid;
    }

    public String getEmail() {
        return account.email;
    }

    /** Succeeds when the credential holds this user's email and password. */
    public Task<Void> reauthenticate(@NonNull AuthCredential credential) {
        if (!account.email.equalsIgnoreCase(credential.email) || !account.password.equals(credential.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(@NonNull String password) {
        // Any password is stored at once, while Firebase Auth can refuse a weak one or demand a
        // recent sign-in.
        account.password = password;
        return Tasks.forResult(null);
    }
}
