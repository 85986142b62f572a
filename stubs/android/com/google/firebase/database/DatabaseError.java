// Stand-in for DatabaseError of the Firebase Realtime Database (com.google.firebase:firebase-database), which is
// not available here. The stand-in reports no errors (like the real client, it keeps retrying while offline).
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
