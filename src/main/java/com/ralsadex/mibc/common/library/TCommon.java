/*
 * Static entry point that hands out the ei and uuid strings from the EIAccountManager singleton,
 * keeping each in a static field once non-empty, and passes text through to Codec encoding.
 */
package com.ralsadex.mibc.common.library;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsadex.mibc.common.library.ei.EIAccountManager;
import com.ralsadex.mibc.common.library.utils.Codec;
import com.ralsadex.mibc.common.library.utils.EILog;

@Keep
public class TCommon {

    private static final String TAG = "TCommon";

    private static String ei = "";
    private static String uuid = "";

    public static String getEI() {
        EILog.d(TAG, "getEI : %s ", ei);
        // The cache counts as filled only when non-empty, so while getEi still returns an empty
        // string (its server load pending), every call asks the manager again.
        if (TextUtils.isEmpty(ei)) {
            ei = EIAccountManager.getInstance().getEi();
            return ei;
        }
        return ei;
    }

    public static String getUUID() {
        EILog.d(TAG, "uuid : %s ", uuid);

        if (TextUtils.isEmpty(uuid)) {
            uuid = EIAccountManager.getInstance().getUuid();
            return uuid;
        }
        return uuid;
    }

    public static void registerEI() {
        EILog.d(TAG,"registerEI ");
    }

    public static String encodeData(String source) {
        return Codec.encode(source);
    }
}
