/*
 * Sends a named analytics event through FirebaseApi.logEvent only when the stored privacy flag is
 * true; otherwise the call logs nothing and returns.
 */
package com.bravatro.FireBaseUtils;

import android.content.Context;
import android.util.Log;

import com.bravatro.Utils.SharePreferenceUtils;

public class CollectDataUtils {

    /**
     * 埋点上报，仅在用户同意隐私协议后执行
     * @param key 事件名
     */
    public static void logBuryPoint(String key, Context context) {
        boolean agree = SharePreferenceUtils.getInstance().isPrivacyAgreed(context);
        if(agree){
            Log.d("CollectDataUtils", "Bury Point is  "+key);
            FirebaseApi.logEvent(key);
        }
    }
}
