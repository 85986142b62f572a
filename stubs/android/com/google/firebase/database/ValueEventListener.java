// Stand-in for ValueEventListener of the Firebase Realtime Database (com.google.firebase:firebase-database), which
// is not available here.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
