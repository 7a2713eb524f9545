// Stand-in for Firebase Instance ID (not served by Maven Central): hands back one token per sender and scope for this install.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token of the default app's sender. */
    public String getToken() {
        try {
            return getToken(FirebaseApp.getInstance().getOptions().getGcmSenderId(), "FCM");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = authorizedEntity + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = authorizedEntity + ":" + UUID.randomUUID();
            tokens.put(key, token);
        }
        return token;
    }
}
