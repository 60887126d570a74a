// Stand-in for Firebase Realtime Database: a location that value listeners watch.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;

    Query(List<String> path) {
        this.path = path;
    }

    /** Calls the listener with the current value and again whenever the value here changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.register(path, listener, false);
        return listener;
    }

    /** Calls the listener once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.register(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unregister(path, listener);
    }
}
