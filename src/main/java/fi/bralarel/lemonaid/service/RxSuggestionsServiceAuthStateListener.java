/*
 * Keeps the suggestions listener attached to the signed-in user's /a/s/ node. On each auth change
 * it detaches any previous query. It then either publishes an empty Optional on sign-out or
 * attaches the service's shared listener to the new user's path.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public final class RxSuggestionsServiceAuthStateListener implements FirebaseAuth.AuthStateListener {
    public final RxSuggestionsService service;

    public RxSuggestionsServiceAuthStateListener(RxSuggestionsService service) {
        this.service = service;
    }

    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        Query suggestionsRef = service.suggestionsRef;
        // Removing the old listener first stops the previous account's suggestions from reaching
        // the subject after a switch.
        if (suggestionsRef != null) {
            suggestionsRef.removeEventListener(service.suggestionsListener);
            service.suggestionsRef = null;
        }
        if (auth.getCurrentUser() == null) {
            // Subscribers get an empty value instead of keeping the last user's suggestions.
            service.suggestionsSubject.onNext(new Optional<>(null));
        } else {
            Query ref = FirebaseDatabase.getInstance().getReference("/a/s/" + auth.getCurrentUser().getUid());
            service.suggestionsRef = ref;
            ref.addValueEventListener(service.suggestionsListener);
        }
    }
}
