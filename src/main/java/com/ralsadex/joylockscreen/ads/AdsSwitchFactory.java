/*
 * A lazily created singleton that picks an ad-switch singleton from a country code. Codes found in
 * the sensitive list get AdsSwitchSensitive, and any other code gets AdsSwitchNormal. The
 * sensitive list comes from ServerConfigManager's notification package list for key 4, and it
 * falls back to the bundled sensitive_country_code array when that list is empty.
 */
package com.ralsadex.joylockscreen.ads;

import android.util.Log;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.utils.CollectionUtil;

import java.util.Arrays;
import java.util.List;

public class AdsSwitchFactory {

    private static AdsSwitchFactory instance = null;

    private AdsSwitchFactory() {
    }

    /**
     * Double-checked locking creates the single factory on the first call.
     */
    public static AdsSwitchFactory getInstance() {
        if (null == instance) {
            synchronized (AdsSwitchFactory.class) {
                if (null == instance) {
                    instance = new AdsSwitchFactory();
                }
            }
        }
        return instance;
    }

    public IAdsSwitch getSwitchForCountry(String isoCountryCode) {
        AAdsSwitch adsSwitch = null;

        if (isSensitiveCountry(isoCountryCode)) {
            Log.d("AdsSwitch", "isSensitive -- isoCountryCode:" + isoCountryCode);
            adsSwitch = AdsSwitchSensitive.getInstance();
        } else {
            Log.d("AdsSwitch", "not isSensitive -- isoCountryCode:" + isoCountryCode);
            adsSwitch = AdsSwitchNormal.getInstance();
        }
        return adsSwitch;
    }

    private boolean isSensitiveCountry(String countryCode) {
        // Matching uses List.contains, so the code must equal an entry exactly, including case.
        return getSensitiveCountryCodes().contains(countryCode);
    }

    private List<String> getSensitiveCountryCodes() {
        // The list is fetched again on every lookup, so new server data affects the next
        // getSwitchForCountry call.
        List<String> l = ServerConfigManager.getInstance().getNotificationPkgList(4);
        //使用本地配置
        if(CollectionUtil.isEmpty(l)){
            String[] strs = LockApplication.getContext().getResources().getStringArray(R.array.sensitive_country_code);
            l = Arrays.asList(strs);
        }
        return l;
    }

}
