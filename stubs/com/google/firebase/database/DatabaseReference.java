// Stand-in for Firebase Realtime Database: a path in the in-memory tree that can be read and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    /** The whole tree is always in memory, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, Collections.singletonMap("", value));
        return Tasks.forResult(null);
    }

    /** Writes every path of the map (relative to this one) at once; a null value deletes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        FirebaseDatabase.write(path, update);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
