/*
 * Keeps unsent feedback messages as a string set in the "feedback" shared preferences and posts
 * them later. addPending adds a message under PENDING_LOCK. sendPending hands postPending to
 * BackgroundExecutor, which reads the server setting and a snapshot of the set. It posts each
 * message in its own request, then removes only those that got a 2xx reply. Failed messages wait
 * for the next call, and nothing is posted while "server_url" is unset.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the feedback that could not be sent before. Pending messages are kept in the
 * "feedback" preferences; the server is the "server_url" setting there (none by default, then
 * the messages stay pending).
 */
public class FeedbackSender {

    private static final String PREFS = "feedback";
    private static final String KEY_PENDING = "pending";
    private static final String KEY_SERVER = "server_url";
    /**
     * Guards each read-modify-write of the pending set, so a message added during a post run is
     * not lost when that run writes back what is left.
     */
    private static final Object PENDING_LOCK = new Object();

    public static void addPending(String message) {
        SharedPreferences prefs = prefs();
        synchronized (PENDING_LOCK) {
            // The set returned by getStringSet is copied before it is changed; being a set, the
            // same message added twice is stored once.
            Set<String> pending = new HashSet<>(prefs.getStringSet(KEY_PENDING, new HashSet<String>()));
            pending.add(message);
            prefs.edit().putStringSet(KEY_PENDING, pending).apply();
        }
    }

    /** Posts the pending messages on a background thread (no network on the main thread). */
    public static void sendPending() {
        BackgroundExecutor.execute(FeedbackSender::postPending);
    }

    /**
     * Synchronized on the class, so two background runs cannot post the same snapshot at the same
     * time.
     */
    private static synchronized void postPending() {
        SharedPreferences prefs = prefs();
        String server = prefs.getString(KEY_SERVER, null);
        Set<String> pending = new HashSet<>(prefs.getStringSet(KEY_PENDING, new HashSet<String>()));
        if (server == null || pending.isEmpty()) {
            return;
        }
        Set<String> sent = new HashSet<>();
        for (String message : pending) {
            // Each message gets its own connection, so one failure does not stop the rest.
            if (post(server, message)) {
                sent.add(message);
            }
        }
        // A message added while these were posted stays pending.
        synchronized (PENDING_LOCK) {
            // Re-reads the set instead of writing back the snapshot; e.g. pending {a, b}, c added
            // meanwhile, a sent: the result is {b, c}.
            Set<String> left = new HashSet<>(prefs.getStringSet(KEY_PENDING, new HashSet<String>()));
            left.removeAll(sent);
            prefs.edit().putStringSet(KEY_PENDING, left).apply();
        }
    }

    private static boolean post(String server, String message) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Only a 2xx code counts as delivered; other codes and any exception (bad URL,
            // timeout, I/O) give false, and the message stays pending.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
