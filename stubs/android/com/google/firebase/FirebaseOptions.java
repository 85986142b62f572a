// Stand-in for FirebaseOptions of Firebase (com.google.firebase:firebase-common), which is not available here.
// Only the members the app calls: the Realtime Database URL.
package com.google.firebase;

public final class FirebaseOptions {
    private final String databaseUrl;

    private FirebaseOptions(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public static final class Builder {
        private String databaseUrl;

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(databaseUrl);
        }
    }
}
