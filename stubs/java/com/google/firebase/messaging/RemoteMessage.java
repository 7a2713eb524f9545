// Stand-in for Firebase's RemoteMessage (not served by Maven Central): a delivered message and its data payload.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String to;
    private final Map<String, String> data;
    private final String messageId;
    private final String messageType;
    private final int ttl;

    private RemoteMessage(Builder builder) {
        to = builder.to;
        data = builder.data;
        messageId = builder.messageId;
        messageType = builder.messageType;
        ttl = builder.ttl;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public long getSentTime() {
        return 0L;
    }

    public int getTtl() {
        return ttl;
    }

    public String getCollapseKey() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;
        private String messageType;
        private int ttl;

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
