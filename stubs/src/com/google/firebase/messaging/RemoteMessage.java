// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's sender, data payload and
// optional notification part. Tests build one with FirebaseMessagingStandIn.message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /** The data payload; empty (never null) when the message has none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }
}
