/*
 * Holds one shared IPictorialSdk for the app. The nested holder class builds the client on the
 * first getInstance call, wrapping the Selrorix implementation in the switch-gated proxy, so every
 * caller reaches the same proxy and implementation.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

public class PictorialSdkClient {

    /**
     * Set once in the constructor and never replaced, so getSdk always returns the same proxy.
     */
    private IPictorialSdk sdk = null;

    private PictorialSdkClient() {
        sdk = new PictorialSdkProxy(new SelrorixPictorialSdkImpl());
    }

    public static PictorialSdkClient getInstance() {
        return PictorialSdkClientHoldler.instance;
    }

    public IPictorialSdk getSdk() {
        return sdk;
    }

    public static class PictorialSdkClientHoldler {
        public static PictorialSdkClient instance = new PictorialSdkClient();
    }

}
