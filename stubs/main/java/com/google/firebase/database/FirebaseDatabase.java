// Replacement for the Firebase Realtime Database (not served here): an in-memory tree in this process
// with only the members the app calls. Listeners are told of the current value and of each change,
// on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final Map<ValueEventListener, String> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean used;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
        }
    }

    public synchronized DatabaseReference getReference(String path) {
        used = true;
        return new DatabaseReference(this, String.join("/", split(path)));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        List<String> keys = split(path);
        Map<String, Object> node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
        // Every listener on this path, above it or below it sees a change.
        for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
            String watched = entry.getValue();
            if (watched.equals(path) || path.startsWith(watched + "/") || watched.startsWith(path + "/")) {
                tell(entry.getKey(), watched);
            }
        }
    }

    synchronized void addListener(ValueEventListener listener, String path) {
        listeners.put(listener, path);
        tell(listener, path);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void tell(ValueEventListener listener, String path) {
        DataSnapshot snapshot = new DataSnapshot(path, get(path));
        main.post(() -> {
            synchronized (this) {
                if (!listeners.containsKey(listener)) {
                    return;
                }
            }
            listener.onDataChange(snapshot);
        });
    }
}
