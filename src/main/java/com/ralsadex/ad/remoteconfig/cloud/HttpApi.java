package com.ralsadex.ad.remoteconfig.cloud;

public class HttpApi {

    /**
     * use test service
     */
    public static boolean useTestServer = false;
    /**
     * open or close log print
     */
    public static boolean debugLog = false;
}
