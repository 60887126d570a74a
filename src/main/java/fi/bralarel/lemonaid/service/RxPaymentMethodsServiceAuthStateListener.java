/*
 * Keeps the payment-method listener attached to the signed-in user's /p/ node. On each auth change
 * it detaches any previous query. It then either pushes an empty Optional on sign-out or attaches
 * the service's shared listener to the new user's path.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public final class RxPaymentMethodsServiceAuthStateListener implements FirebaseAuth.AuthStateListener {
    public final RxPaymentMethodsService service;

    public RxPaymentMethodsServiceAuthStateListener(RxPaymentMethodsService service) {
        this.service = service;
    }

    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        Query methodsRef = service.methodsRef;
        // Detaching first stops a switch of account from leaving the old user's listener feeding
        // the same subject.
        if (methodsRef != null) {
            methodsRef.removeEventListener(service.methodsListener);
            service.methodsRef = null;
        }
        if (auth.getCurrentUser() == null) {
            service.methodsSubject.onNext(new Optional<>(null));
        } else {
            Query ref = FirebaseDatabase.getInstance().getReference("/p/" + auth.getCurrentUser().getUid());
            service.methodsRef = ref;
            ref.addValueEventListener(service.methodsListener);
        }
    }
}
