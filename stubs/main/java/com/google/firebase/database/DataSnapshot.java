// Replacement for the Firebase Realtime Database (not served here): a tree in this process, kept in the
// JSON file that the system property "firebase.database" names (see FirebaseDatabase), with only the
// members the app calls. Listeners are told of the current value and of each change, on the main thread.
package com.google.firebase.database;

import java.util.Map;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String childPath) {
        Object node = value;
        for (String key : FirebaseDatabase.split(childPath)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }
}
