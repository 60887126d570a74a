// Stand-in for Firebase Realtime Database: an in-memory JSON tree, listeners called on the main looper,
// with the save queue's backend (fi.bralarel.lemonaid.stubs.SaveQueue) listening on it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import fi.bralarel.lemonaid.stubs.SaveQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    /** Run setting: a JSON file loaded as the whole tree when the class is first used. */
    public static final String CONTENT_PROPERTY = "lemonaid.stubs.database";

    /** Firebase key order: keys that read as 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private static Object root;

    static {
        String file = System.getProperty(CONTENT_PROPERTY);
        if (file != null) {
            try {
                load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        SaveQueue.start();
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Everything is in memory here; there is no disk cache to switch on. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(segments(path));
    }

    // ---- Test and run hooks ----

    /** Empties the tree and forgets every listener, then starts the save queue's backend again. */
    public static void reset() {
        synchronized (LOCK) {
            root = null;
            registrations.clear();
            SaveQueue.start();
        }
    }

    /** Replaces the tree with the given JSON object text. */
    public static void load(String json) {
        try {
            load((Map<String, Object>) fromJson(new JSONObject(json)));
        } catch (org.json.JSONException e) {
            throw new DatabaseException("Bad JSON: " + e.getMessage());
        }
    }

    /** Replaces the tree with the given map (nested maps, lists, strings, numbers, booleans). */
    public static void load(Map<String, Object> content) {
        getInstance().getReference().setValue(content);
    }

    /** The plain value at a path (as DataSnapshot.getValue() gives it), for tests and runs to read. */
    public static Object valueAt(String path) {
        synchronized (LOCK) {
            return plain(at(root, segments(path)));
        }
    }

    // ---- The tree ----

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) result.add(s);
        }
        return result;
    }

    /** The value at a path from the root of a tree; ".info/connected" is always true here. */
    private static Object at(Object tree, List<String> segs) {
        if (!segs.isEmpty() && segs.get(0).equals(".info")) {
            return segs.equals(Arrays.asList(".info", "connected")) ? Boolean.TRUE : null;
        }
        return read(tree, segs);
    }

    static Object read(Object node, List<String> segs) {
        for (String s : segs) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    /** Writes each path (relative to base) at once, then tells listeners whose value changed. */
    static void write(List<String> base, Map<String, Object> values) {
        synchronized (LOCK) {
            Object before = root;
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(segments(e.getKey()));
                root = withValue(root, path, 0, normalize(e.getValue(), now));
            }
            for (Registration r : registrations) {
                Object value = at(root, r.path);
                if (!Objects.equals(at(before, r.path), value)) r.post(value);
            }
        }
    }

    private static Object withValue(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = withValue(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Turns a written value into tree form: maps keyed in Firebase order, Long or Double numbers, server values filled in. */
    private static Object normalize(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            double d = n.doubleValue();
            boolean integral = n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte
                    || (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15);
            return integral ? (Object) n.longValue() : (Object) d;
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return now;
            TreeMap<String, Object> result = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object child = normalize(e.getValue(), now);
                if (child != null) result.put(String.valueOf(e.getKey()), child);
            }
            return result.isEmpty() ? null : result;
        }
        if (value instanceof Collection || value instanceof Object[]) {
            Iterator<?> it = value instanceof Collection ? ((Collection<?>) value).iterator() : Arrays.asList((Object[]) value).iterator();
            TreeMap<String, Object> result = new TreeMap<>(KEY_ORDER);
            for (int i = 0; it.hasNext(); i++) {
                Object child = normalize(it.next(), now);
                if (child != null) result.put(String.valueOf(i), child);
            }
            return result.isEmpty() ? null : result;
        }
        // Any other object is written as its public fields, as the real client maps plain classes.
        TreeMap<String, Object> fields = new TreeMap<>();
        for (Field f : value.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                fields.put(f.getName(), f.get(value));
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.getMessage());
            }
        }
        return normalize(fields, now);
    }

    /** Tree form to the caller's form: HashMaps, and ArrayLists where the keys are array indexes. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = asInt(key);
            if (i == null || i < 0) { max = Integer.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        java.util.HashMap<String, Object> result = new java.util.HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), plain(e.getValue()));
        return result;
    }

    private static Object fromJson(Object json) throws org.json.JSONException {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?[1-9][0-9]{0,9}|0")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    // ---- Listeners ----

    static void register(List<String> path, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration r = new Registration(path, listener, once);
            if (!once) registrations.add(r);
            r.post(at(root, path));
        }
    }

    static void unregister(List<String> path, ValueEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener && r.path.equals(path)) registrations.remove(r);
        }
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }

        void post(Object value) {
            DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(path), value);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (once || registrations.contains(this)) listener.onDataChange(snapshot);
            });
        }
    }
}
