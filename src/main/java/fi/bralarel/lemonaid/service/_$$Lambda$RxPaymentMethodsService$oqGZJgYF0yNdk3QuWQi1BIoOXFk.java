package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public final class _$$Lambda$RxPaymentMethodsService$oqGZJgYF0yNdk3QuWQi1BIoOXFk implements FirebaseAuth.AuthStateListener {
    public final RxPaymentMethodsService f$0;

    public _$$Lambda$RxPaymentMethodsService$oqGZJgYF0yNdk3QuWQi1BIoOXFk(RxPaymentMethodsService service) {
        this.f$0 = service;
    }

    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        RxPaymentMethodsService service = this.f$0;
        Query methodsRef = service.methodsRef;
        // The old listener is detached before a new one is attached, so switching users never
        // leaves two listeners feeding the same subject.
        if (methodsRef != null) {
            methodsRef.removeEventListener(service.methodsListener);
            service.methodsRef = null;
        }
        // Signed out: subscribers get an empty Optional instead of the previous user's data.
        if (auth.getCurrentUser() == null) {
            service.methodsSubject.onNext(new Optional<>(null));
        } else {
            Query ref = FirebaseDatabase.getInstance().getReference("/p/" + auth.getCurrentUser().getUid());
            service.methodsRef = ref;
            ref.addValueEventListener(service.methodsListener);
        }
    }
}
