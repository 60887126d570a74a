/*
 * Keeps the signed-in user's payment methods in a BehaviorSubject fed by a realtime database
 * listener. The singleton's constructor registers an auth state listener built around this
 * instance. authChanged attaches methodsListener to the payment method path when a user is present
 * and detaches it on sign-out. Each data change parses the snapshot and publishes the list, while
 * a cancellation or parse error publishes an empty Optional. getCurrentPaymentMethods reads the
 * latest value synchronously, and getDefaultPaymentMethod picks one method from a given list.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.List;

public class RxPaymentMethodsService {
    public static RxPaymentMethodsService INSTANCE = null;
    /**
     * Replays the latest value to new subscribers and holds nothing until the listener first
     * fires.
     */
    public BehaviorSubject<Optional<List<FirebasePaymentMethod>>> methodsSubject = BehaviorSubject.create();
    public Query methodsRef = null;
    public ValueEventListener methodsListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError error) {
            methodsSubject.onNext(new Optional<>(null));

            if (error != null)
                FirebaseCrashlytics.getInstance().recordException(error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            try {
                FirebasePaymentMethods model = new FirebasePaymentMethods();
                FirebasePaymentMethods.populate(model, snapshot);
                methodsSubject.onNext(new Optional<>(model.paymentMethods));
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                methodsSubject.onNext(new Optional<>(null));
            }
        }
    };

    public RxPaymentMethodsService() {
        FirebaseAuth.getInstance().addAuthStateListener(new RxPaymentMethodsServiceAuthStateListener(this));
    }

    public static RxPaymentMethodsService get() {
        if (INSTANCE == null)
            INSTANCE = new RxPaymentMethodsService();
        return INSTANCE;
    }

    private void authChanged(FirebaseAuth auth) {
        FirebaseUser fbUser = auth.getCurrentUser();
        if (fbUser == null) {
            // Clearing methodsRef lets the next sign-in attach a fresh listener; nothing is
            // published here, so the subject keeps its last list.
            if (methodsRef != null) {
                methodsRef.removeEventListener(methodsListener);
                methodsRef = null;
            }
            return;
        }

        // The null check stops repeated auth callbacks for a signed-in user from adding a second
        // listener.
        if (methodsRef == null) {
            methodsRef = FirebaseDatabase.getInstance().getReference(FirebasePaymentMethods.PATH);
            methodsRef.addValueEventListener(methodsListener);
        }
    }

    public Optional<List<FirebasePaymentMethod>> getCurrentPaymentMethods() {
        Optional<List<FirebasePaymentMethod>> paymentMethods = methodsSubject.getValue();
        return paymentMethods == null ? new Optional<>(null) : paymentMethods;
    }

    public FirebasePaymentMethod getDefaultPaymentMethod(List<FirebasePaymentMethod> paymentMethods, Integer lastPaymentMethodIdentifier) {
        if (paymentMethods == null)
            return null;

        // Precedence is an explicit default, then the method whose order is 1, then the first
        // entry: for [A order 2, B order 1] with no default, B is returned, and an empty list
        // gives null.
        for (FirebasePaymentMethod method : paymentMethods) {
            if (method.isDefault)
                return method;
        }
        for (FirebasePaymentMethod method : paymentMethods) {
            if (Long.valueOf(1).equals(method.order))
                return method;
        }
        if (paymentMethods.size() > 0)
            return paymentMethods.get(0);
        return null;
    }
}
