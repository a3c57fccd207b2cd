// Replacement for the Firebase Realtime Database (not served here): a tree with only the members the
// app calls, kept in the JSON file that the system property "firebase.database" names (read when the
// instance is made, written after each change), or in memory when none is named. Listeners are told
// of the current value and of each change, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final Map<ValueEventListener, String> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File file;

    private FirebaseDatabase() {
        String name = System.getProperty("firebase.database");
        file = name == null ? null : new File(name);
        if (file != null && file.exists()) {
            try {
                root.putAll(read(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new DatabaseException("Cannot read " + file + ": " + e);
            }
        }
    }

    /** The tree of a JSON object, its numbers as Long. */
    private static Map<String, Object> read(JSONObject json) {
        Map<String, Object> node = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Arrays stay JSONArray and fractions are cut to Long, unlike Firebase, which gives a
            // List and a Double.
            Object value = json.opt(key);
            node.put(key, value instanceof JSONObject ? read((JSONObject) value)
                    : value instanceof Number ? ((Number) value).longValue() : value);
        }
        return node;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree is kept in the file that "firebase.database" names, whatever is asked here. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public synchronized DatabaseReference getReference(String path) {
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
        if (file != null) {
            try {
                Files.write(file.toPath(), new JSONObject(root).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new DatabaseException("Cannot write " + file + ": " + e);
            }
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
        // A listener watches one path: adding it again on another path moves it, unlike Firebase,
        // where each reference keeps its own.
        listeners.put(listener, path);
        tell(listener, path);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void tell(ValueEventListener listener, String path) {
        DataSnapshot snapshot = new DataSnapshot(get(path));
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
