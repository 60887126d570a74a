// Stand-in for Firebase Realtime Database: the value at a path at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Boolean, Long, Double, a HashMap or an ArrayList; null when there is nothing here. */
    public Object getValue() {
        return FirebaseDatabase.plain(value);
    }

    /**
     * This stub only casts or converts numbers and throws on anything else, while the real client
     * also maps a value onto a plain class.
     */
    public <T> T getValue(Class<T> valueType) {
        Object plain = getValue();
        if (plain == null || valueType.isInstance(plain)) return (T) plain;
        if (plain instanceof Number && valueType == Long.class) return (T) Long.valueOf(((Number) plain).longValue());
        if (plain instanceof Number && valueType == Double.class) return (T) Double.valueOf(((Number) plain).doubleValue());
        throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to " + valueType.getName());
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.read(value, FirebaseDatabase.segments(path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
