// Stand-in for FirebaseDatabase of the Firebase Realtime Database (com.google.firebase:firebase-database), which is
// not available here: the database at the app's database URL, read the REST way (<url>/<path>.json). Only the
// members the app calls.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public final class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return new FirebaseDatabase(app.getOptions().getDatabaseUrl());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url, "");
    }
}
