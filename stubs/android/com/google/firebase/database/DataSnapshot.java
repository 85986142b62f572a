// Stand-in for DataSnapshot of the Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// available here: the JSON value held at a path. Only the members the app calls.
package com.google.firebase.database;

import org.json.JSONObject;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    /** The value as that type, or null when the path holds nothing. Numbers convert as in the real client. */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number && type == Integer.class) return type.cast(((Number) value).intValue());
        if (value instanceof Number && type == Double.class) return type.cast(((Number) value).doubleValue());
        return type.cast(value);
    }
}
