// Stand-in for Firebase's FirebaseOptions (not served by Maven Central): the project settings an app is initialised with.
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;
    private final String gcmSenderId;
    private final String storageBucket;

    private FirebaseOptions(Builder builder) {
        applicationId = builder.applicationId;
        apiKey = builder.apiKey;
        databaseUrl = builder.databaseUrl;
        gcmSenderId = builder.gcmSenderId;
        storageBucket = builder.storageBucket;
    }

    static FirebaseOptions fromResource(Context context) {
        String appId = string(context, "google_app_id");
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new Builder().setApplicationId(appId)
                .setApiKey(string(context, "google_api_key"))
                .setGcmSenderId(string(context, "gcm_defaultSenderId"))
                .setDatabaseUrl(string(context, "firebase_database_url"))
                .setStorageBucket(string(context, "google_storage_bucket"))
                .build();
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public static final class Builder {
        private String applicationId;
        private String apiKey;
        private String databaseUrl;
        private String gcmSenderId;
        private String storageBucket;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
