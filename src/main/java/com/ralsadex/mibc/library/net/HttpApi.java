/*
 * Builds the push server's endpoint URLs by adding a fixed path to a base address: the test base
 * when TclPusher.DEBUG is set, otherwise the push.server system property, which falls back to the
 * production base.
 */
package com.ralsadex.mibc.library.net;

import com.ralsadex.mibc.library.TclPusher;

class HttpApi {
    private static final String TEST_DOMAIN_APP_SERVER = "https://push-test.service.example";
    private static final String DOMAIN_APP_SERVER = "https://push.service.example";

    private static final String PATH_FIREBASE_CONFIG_V1 = "/api/v1/app/config";
    private static final String PATH_FCM_TOKEN_REGISTER_V1 = "/api/v1/push/registration/savenew";

    private static String getDomian() {
        if (TclPusher.DEBUG) {
            return TEST_DOMAIN_APP_SERVER;
        } else {
            // The system property is read on each call, and only outside debug mode, so in debug
            // it has no effect.
            return System.getProperty("push.server", DOMAIN_APP_SERVER);
        }
    }

    public static String getRegisterUrl() {
        return getDomian() + PATH_FCM_TOKEN_REGISTER_V1;
    }

    public static String getPushConfigUrl() {
        return getDomian() + PATH_FIREBASE_CONFIG_V1;
    }

}
