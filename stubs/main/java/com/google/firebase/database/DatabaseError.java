// Replacement for the Firebase Realtime Database (not served here): a tree in this process, kept in the
// JSON file that the system property "firebase.database" names (see FirebaseDatabase), with only the
// members the app calls. Listeners are told of the current value and of each change, on the main thread.
package com.google.firebase.database;

/** Nothing here fails: none is ever made. */
public final class DatabaseError {
    private DatabaseError() {
    }
}
