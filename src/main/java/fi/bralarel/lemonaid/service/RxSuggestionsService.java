/*
 * Keeps the signed-in user's latest suggestion list in a BehaviorSubject, so a late subscriber
 * gets the current value at once. The auth listener registered in the constructor moves
 * suggestionsListener from one user's query to the next. The listener turns each snapshot into
 * strings and pushes them into the subject.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's description suggestions from "/a/s/<uid>".
 */
public class RxSuggestionsService {
    public static RxSuggestionsService INSTANCE = null;

    public BehaviorSubject<Optional<List<String>>> suggestionsSubject = BehaviorSubject.create();
    public Query suggestionsRef = null;
    public ValueEventListener suggestionsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Each non-null child value is added in its string form. An empty or missing node
            // yields an empty list, not an empty Optional.
            List<String> suggestions = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                if (child.getValue() != null) {
                    suggestions.add(child.getValue().toString());
                }
            }
            suggestionsSubject.onNext(new Optional<>(suggestions));
        }

        @Override
        public void onCancelled(DatabaseError error) {
            FirebaseCrashlytics.getInstance().recordException(error.toException());
            // After logging, a cancelled query emits an empty Optional, the same value as when
            // signed out.
            suggestionsSubject.onNext(new Optional<>(null));
        }
    };

    public RxSuggestionsService() {
        // FirebaseAuth calls a listener once when it is registered, so the subject gets its first
        // value with no separate load.
        FirebaseAuth.getInstance().addAuthStateListener(new RxSuggestionsServiceAuthStateListener(this));
    }

    public static RxSuggestionsService getInstance() {
        // The first call builds the service and so starts auth tracking. Later calls return that
        // same object.
        if (INSTANCE == null) {
            INSTANCE = new RxSuggestionsService();
        }
        return INSTANCE;
    }

    public BehaviorSubject<Optional<List<String>>> getSuggestionsSubject() {
        return suggestionsSubject;
    }
}
