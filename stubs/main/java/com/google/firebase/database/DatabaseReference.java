// Replacement for the Firebase Realtime Database (not served here): a tree in this process, kept in the
// JSON file that the system property "firebase.database" names (see FirebaseDatabase), with only the
// members the app calls. Listeners are told of the current value and of each change, on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + String.join("/", FirebaseDatabase.split(pathString)));
    }

    /**
     * Stores objects as given; Firebase would split a plain object into fields.
     */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }

    /** Everything is local here: nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
