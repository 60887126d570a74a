package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public final class _$$Lambda$RxSuggestionsService$_dPKtlkvmxG5c0MN_EjFzERhRKE implements FirebaseAuth.AuthStateListener {
    public final RxSuggestionsService f$0;

    public _$$Lambda$RxSuggestionsService$_dPKtlkvmxG5c0MN_EjFzERhRKE(RxSuggestionsService service) {
        this.f$0 = service;
    }

    /**
     * Rebinds the suggestions query to the current user. Detaching first means a previous user's
     * listener never keeps emitting after sign-out or a switch.
     */
    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        RxSuggestionsService service = this.f$0;
        Query suggestionsRef = service.suggestionsRef;
        if (suggestionsRef != null) {
            suggestionsRef.removeEventListener(service.suggestionsListener);
            service.suggestionsRef = null;
        }
        if (auth.getCurrentUser() == null) {
            // Signed out: emit an empty Optional so subscribers clear their suggestions.
            service.suggestionsSubject.onNext(new Optional<>(null));
        } else {
            Query ref = FirebaseDatabase.getInstance().getReference("/a/s/" + auth.getCurrentUser().getUid());
            service.suggestionsRef = ref;
            ref.addValueEventListener(service.suggestionsListener);
        }
    }
}
