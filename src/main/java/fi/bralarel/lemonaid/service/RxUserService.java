/*
 * Mirrors the signed-in user's database record into userSubject and the auth e-mail into
 * emailSubject. The constructor registers an auth listener that reattaches currentUserListener to
 * the current uid's ref. Each data change then builds a fresh FirebaseUser from the snapshot.
 */
package fi.bralarel.lemonaid.service;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fi.bralarel.lemonaid.firebase.FirebaseUser;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * The signed-in user's data from "/u/<uid>" and e-mail. Both subjects hold an empty Optional while
 * nobody is signed in.
 */
public class RxUserService {
    public static RxUserService INSTANCE = null;

    public BehaviorSubject<Optional<FirebaseUser>> userSubject = BehaviorSubject.create();
    public BehaviorSubject<Optional<String>> emailSubject = BehaviorSubject.create();
    public Query userRef = null;
    public ValueEventListener currentUserListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            FirebaseUser user = new FirebaseUser();
            // populate fills the new object from the snapshot. Even a missing node emits a
            // non-empty Optional holding that object.
            FirebaseUser.populate(user, snapshot);
            userSubject.onNext(new Optional<>(user));
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // Here a cancelled read only logs, so userSubject keeps its last value. The
            // suggestions service instead emits an empty Optional.
            FirebaseCrashlytics.getInstance().recordException(error.toException());
        }
    };

    public RxUserService() {
        FirebaseAuth.getInstance().addAuthStateListener(new RxUserServiceAuthStateListener(this));
    }

    public static RxUserService get() {
        if (INSTANCE == null) {
            INSTANCE = new RxUserService();
        }
        return INSTANCE;
    }

    public Optional<FirebaseUser> getCurrentUser() {
        // getValue is null until the first emission. That case becomes an empty Optional, so
        // callers get an Optional every time.
        Optional<FirebaseUser> user = userSubject.getValue();
        return user == null ? new Optional<>(null) : user;
    }

    /**
     * The auth listener then empties both subjects.
     */
    public void signOut(Activity activity) {
        FirebaseAuth.getInstance().signOut();
    }
}
