/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase: instead of Google's servers, one
 * in-process tree of nested Maps for the life of the process. Writes replace the nodes on their
 * path with new Maps, so a value already handed out in a DataSnapshot never changes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private Object root;
    /** Each listener with the path it follows, once per add. */
    private final List<Object[]> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        Object[] registration = {segments(path), listener};
        listeners.add(registration);
        deliver(registration, read(segments(path)));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<String> segments = segments(path);
        for (Object[] registration : listeners) {
            if (registration[0].equals(segments) && registration[1] == listener) {
                listeners.remove(registration);
                return;
            }
        }
    }

    synchronized void write(String path, Object value) {
        List<String> segments = segments(path);
        // The values every related listener (at, above or below the path) sees before the write.
        List<Object[]> related = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Object[] registration : listeners) {
            List<String> at = (List<String>) registration[0];
            if (startsWith(at, segments) || startsWith(segments, at)) {
                related.add(registration);
                before.add(read(at));
            }
        }
        root = put(root, segments, 0, value);
        for (int i = 0; i < related.size(); i++) {
            Object after = read((List<String>) related.get(i)[0]);
            if (!Objects.equals(before.get(i), after)) {
                deliver(related.get(i), after);
            }
        }
    }

    /** Hands the value to the listener on the main thread, unless it was removed by then. */
    private void deliver(final Object[] registration, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!listeners.contains(registration)) return;
                }
                ((ValueEventListener) registration[1]).onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object read(List<String> segments) {
        Object node = root;
        for (String key : segments) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value at segments[i..]; empty nodes are dropped, as Firebase does. */
    private static Object put(Object node, List<String> segments, int i, Object value) {
        if (i == segments.size()) return store(value);
        Map<String, Object> map = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<String, Object>();
        Object child = put(map.get(segments.get(i)), segments, i + 1, value);
        if (child == null) map.remove(segments.get(i));
        else map.put(segments.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** The value as Firebase keeps it: Maps copied, whole numbers as Long, others as Double. */
    private static Object store(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = store(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    private static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    private static boolean startsWith(List<?> list, List<?> prefix) {
        return list.size() >= prefix.size() && list.subList(0, prefix.size()).equals(prefix);
    }
}
