/*
 * Keeps the user-record listener attached to the signed-in user's /u/ node and publishes the
 * current email. On each auth change any previous query is detached first. Sign-out then resets
 * both subjects to empty, while sign-in attaches the listener and pushes the email.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public final class RxUserServiceAuthStateListener implements FirebaseAuth.AuthStateListener {
    public final RxUserService service;

    public RxUserServiceAuthStateListener(RxUserService service) {
        this.service = service;
    }

    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        Query userRef = service.userRef;
        if (userRef != null) {
            userRef.removeEventListener(service.currentUserListener);
            service.userRef = null;
        }
        if (auth.getCurrentUser() == null) {
            service.userSubject.onNext(new Optional<>(null));
            // Both subjects are reset, so neither keeps the previous account's data.
            service.emailSubject.onNext(new Optional<>(null));
        } else {
            Query ref = FirebaseDatabase.getInstance().getReference("/u/" + auth.getCurrentUser().getUid());
            service.userRef = ref;
            ref.addValueEventListener(service.currentUserListener);
            // The email comes straight from the auth user and is pushed at once. The user record
            // arrives later through currentUserListener.
            service.emailSubject.onNext(new Optional<>(auth.getCurrentUser().getEmail()));
        }
    }
}
