// Stand-in for DatabaseReference of the Firebase Realtime Database (com.google.firebase:firebase-database), which
// is not available here. A value listener gets the JSON held at <database URL>/<path>.json when it is added and
// whenever it changes (polled every second), on the main thread, until it is removed. While the server cannot be
// reached the listener hears nothing, as with the real client offline. Only the members the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DatabaseReference {
    private static final long POLL_MS = 1000;
    private static final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "firebase-database-poll");
        t.setDaemon(true);
        return t;
    });
    private static final Map<ValueEventListener, ScheduledFuture<?>> polls = new ConcurrentHashMap<>();
    private final String url, path;

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(url, path.isEmpty() ? name : path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] last = {null};
        polls.put(listener, poller.scheduleWithFixedDelay(() -> {
            String json = read();
            if (json == null || json.equals(last[0])) return;
            last[0] = json;
            main.post(() -> {
                if (!polls.containsKey(listener)) return;
                try {
                    listener.onDataChange(new DataSnapshot(new JSONTokener(json).nextValue()));
                } catch (org.json.JSONException e) {
                    listener.onDataChange(new DataSnapshot(null));
                }
            });
        }, 0, POLL_MS, TimeUnit.MILLISECONDS));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        ScheduledFuture<?> poll = polls.remove(listener);
        if (poll != null) poll.cancel(false);
    }

    /** The body at this path, or null when the server cannot be reached. */
    private String read() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + path + ".json").openConnection();
            try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : null) {
                return in == null ? "null" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
