// Stand-in for Firebase Auth: signs in the stand-in accounts (fi.bralarel.lemonaid.stubs.Accounts) by the tokens issued for them.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fi.bralarel.lemonaid.stubs.Accounts;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs out and forgets every listener, for tests. */
    public static void reset() {
        INSTANCE.currentUser = null;
        INSTANCE.listeners.clear();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener hears the current state at once and each change after that, on the main looper. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        Accounts.Account account = Accounts.forToken(token);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        if (account.disabled) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_DISABLED",
                    "The user account has been disabled by an administrator."));
        }
        FirebaseUser user = new FirebaseUser(account);
        currentUser = user;
        notifyAll(listeners);
        // The task is already complete when returned, whereas Firebase Auth finishes sign-in later
        // after a network call.
        return Tasks.forResult(() -> user);
    }

    /** Adds a stand-in account and signs it in; an address already in use fails. */
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (Accounts.byEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        // Any password and address form is accepted here, while Firebase Auth rejects passwords
        // shorter than six characters and malformed addresses.
        FirebaseUser user = new FirebaseUser(Accounts.add(UUID.randomUUID().toString(), email.trim(), password, null));
        currentUser = user;
        notifyAll(listeners);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyAll(listeners);
        }
    }

    /** Succeeds for a known address; there is no mail to send here. */
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        if (Accounts.byEmail(email) == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(null);
    }

    private void notifyAll(List<AuthStateListener> all) {
        for (AuthStateListener l : all) notify(l);
    }

    private void notify(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
