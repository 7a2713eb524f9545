/*
 * Static helpers for a weather app's device-dependent settings and display choices. Boolean and
 * string defaults come from app resources, and a fixed XML file on the device may override them;
 * findDefaultsValue does the parsing for getIsdmBoolean and getIsdmString, which other helpers
 * such as getAutoUpdateLevel2, supportsHorizotation and usesAlruTimeFormat call. The subscriber ID
 * comes either through a content-provider query (getMiddleManResult2) or from TelephonyManager,
 * and the shared static accuEnabled flag picks between two URL builders and partner query strings.
 * Other helpers build relative "time ago" text, test wallpaper darkness, choose an alarm intent
 * action and work out a language code for requests.
 */
package com.norroro.weather.util;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;

import com.norroro.weather.R;
import com.norroro.weather.internet.ACCUUrlBuilder;
import com.norroro.weather.internet.HuafengUrlBuilder;
import com.norroro.weather.internet.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomizeUtils {
    /**
     * Shared mutable switch read by getPartnerParam, getPartnerQuery, getUrlBuilder and
     * isUseBaiDuLocation2; changing it changes which builder and partner string every later call
     * returns.
     */
    public static boolean accuEnabled = true;
    /**
     * Bare language codes for which getLanguage3 skips its country/array resolution and returns
     * the plain device language.
     */
    private static final String[] unsupportedLanguages = {
            "gu", "nb", "tl"
    };

    /**
     * The subscriber ID comes from the provider query when the caller says it is available,
     * otherwise from TelephonyManager, and is null if READ_PHONE_STATE is denied or there is no
     * telephony service. Returns true when the ID starts with "460"; for any other or null ID it
     * returns the inverse of accuEnabled.
     */
    public static boolean isUseBaiDuLocation2(Context context, boolean isMiddleManAvailable) {
        String imsi = null;
        if (isMiddleManAvailable) {
            imsi = getSubscriberIdFromMiddleMan(context);
            LogUtils.logInfo("Weather", "CustomizeUtils isUseBaiDuLocation().isMiddleManAvavible is true.imsi from middleman : %s", imsi);
        } else {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    imsi = null;
                } else {
                    imsi = manager.getSubscriberId();
                }
            }
        }
        LogUtils.logError("Weather", "CustomizeUtils isUseBaiDuLocation(). imsi = %s", imsi);
        return imsi != null && imsi.startsWith("460") ? true : !accuEnabled;
    }

    /**
     * The name must exist as a bool resource of this package, since that resource value is the
     * fallback. A matching <bool name="..."> entry in the device defaults file replaces it, parsed
     * with Boolean.parseBoolean, so any text other than "true" (case-insensitive) gives false.
     * Parse or I/O errors are printed and the resource value is kept.
     */
    public static boolean getIsdmBoolean(Context context, String value) {
        int resId = context.getResources().getIdentifier(value, "bool", context.getPackageName());
        boolean result = context.getResources().getBoolean(resId);
        try {
            File file = new File("/custpack/plf/JrdWeather/isdm_JrdWeather_defaults.xml");
            String resultStr = findDefaultsValue(file, value, "bool");
            if (resultStr != null) {
                result = Boolean.parseBoolean(resultStr);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same override scheme as getIsdmBoolean, but for string resources: a matching <string
     * name="..."> entry's text is returned as-is, including an empty one.
     */
    public static String getIsdmString(Context context, String value) {
        int resId = context.getResources().getIdentifier(value, "string", context.getPackageName());
        String result = context.getResources().getString(resId);
        try {
            File file = new File("/custpack/plf/JrdWeather/isdm_JrdWeather_defaults.xml");
            String resultStr = findDefaultsValue(file, value, "string");
            if (resultStr != null) {
                result = resultStr;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Walks pull-parser events and stops at the first start tag whose tag name equals type and
     * whose name attribute equals key; nextText reads that element's text. Example: key
     * "def_weather_update_frequency" with type "string" matches <string
     * name="def_weather_update_frequency">2</string> and gives "2". Returns null when the file is
     * absent or nothing matches.
     */
    private static String findDefaultsValue(File defaultFile, String key, String type) throws XmlPullParserException, IOException {
        String result = null;
        if (defaultFile.exists() && defaultFile != null) {
            XmlPullParser pull = null;
            InputStream inputstream = null;
            inputstream = new FileInputStream(defaultFile);
            try {
            pull = Xml.newPullParser();
            pull.setInput(inputstream, "utf-8");
            int eventType = pull.getEventType();
            boolean end = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !end) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pull.getAttributeValue(null, "name");
                        String tagName = pull.getName();
                        if (name != null && type.equals(tagName) && name.equals(key)) {
                            result = pull.nextText();
                            end = true;
                        }
                        break;
                }
                eventType = pull.next();
            }
            } finally {
                inputstream.close();
            }
        } else {
            LogUtils.logError("Weather", "CustomizeUtils getISDMString().the perso file not exist.");
        }
        return result;
    }

    /**
     * Removes one surrounding pair of double quotes only when the string is longer than two
     * characters: "\"abc\"" becomes "abc", while "\"\"" is returned unchanged.
     */
    public static String stripQuotes(String operatorName) {
        if (operatorName != null && operatorName.length() > 2 && operatorName.startsWith("\"") && operatorName.endsWith("\"")) {
            operatorName = operatorName.substring(1, operatorName.length() - 1);
        }
        LogUtils.logDebug("Weather", "CustomizeUtils splitQuotationMarks().After splitQuotationMarks: %s", operatorName);
        return operatorName;
    }

    /**
     * Sends the request text as the selection argument of a query to a provider whose URI ends
     * with this app's package name. The answer arrives in the cursor's extras, not its rows:
     * result_code 1 means the "result" string is returned. Null is returned for a null context, an
     * empty request, a missing cursor or extras, any other code, or any exception, and the cursor
     * is always closed.
     */
    private static String getMiddleManResult2(Context context, String request) {
        if (context == null || TextUtils.isEmpty(request)) {
            return null;
        }

        String result = null;
        Uri mPreferredPlmnAgentUri = Uri.parse("content://com.norroro.gapp.middleman/" + context.getPackageName());
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(mPreferredPlmnAgentUri, null, request, null, null);
            if (cursor != null && cursor.getExtras() != null) {
                LogUtils.logInfo("Weather", "CustomizeUtils getMiddleManResult().cursor is not null");
                Bundle extras = cursor.getExtras();
                int code = extras.getInt("result_code");
                if (code == 1) {
                    result = extras.getString("result");
                } else {
                    LogUtils.logInfo("Weather", "CustomizeUtils getMiddleManResult().can not %s, result code = %d because of cursor is null.", request, code);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e, "An Exception occurred when getMiddleManResult.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static boolean isImsiAllowed(Context context) {
        return true;
    }

    /**
     * Each call runs a full provider query; it only reports whether that query currently yields a
     * non-null subscriber ID.
     */
    public static boolean isMiddleManAvailable(Context context) {
        if (getMiddleManResult2(context, "getSubscriberId") != null) {
            return true;
        }
        return false;
    }

    public static String getSubscriberIdFromMiddleMan(Context context) {
        return getMiddleManResult2(context, "getSubscriberId");
    }

    /**
     * Short-circuit order: the later checks run only if earlier ones are false, so the provider
     * query happens only when isImsiAllowed returns false.
     */
    public static boolean canAccessImsi(Context context) {
        return isImsiAllowed(context) || isMiddleManAvailable(context) || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A "month" here is fixed at 4 weeks (28 days). Each bucket needs strictly more than its unit
     * and truncates the count: 90 minutes gives 1 hour, 3.5 days gives 3 days. Exactly 60 seconds,
     * or a lastUpdate in the future (negative difference), falls through to "just updated". Counts
     * of 1 or less use quantity 1 explicitly.
     */
    public static String getTimeAgoString(Context context, long lastUpdate) {
        long minute = 1000 * 60;
        long hour = 60 * minute;
        long day = 24 * hour;
        long week = 7 * day;
        long month = 4 * week;
        String result = null;
        long now = System.currentTimeMillis();
        long timeAgo = now - lastUpdate;
        int mumber;
        if (timeAgo > month) {
            mumber = (int) (timeAgo / month);
            if (mumber > 1) {
                result = context.getResources().getQuantityString(R.plurals.months_ago, mumber, mumber);
            } else {
                result = context.getResources().getQuantityString(R.plurals.months_ago, 1, 1);
            }
        } else if (timeAgo > week) {
            mumber = (int) (timeAgo / week);
            if (mumber > 1) {
                result = context.getResources().getQuantityString(R.plurals.weeks_ago, mumber, mumber);
            } else {
                result = context.getResources().getQuantityString(R.plurals.weeks_ago, 1, 1);
            }
        } else if (timeAgo > day) {
            mumber = (int) (timeAgo / day);
            if (mumber > 1) {
                result = context.getResources().getQuantityString(R.plurals.days_ago, mumber, mumber);
            } else {
                result = context.getResources().getQuantityString(R.plurals.days_ago, 1, 1);
            }
        } else if (timeAgo > hour) {
            mumber = (int) (timeAgo / hour);
            if (mumber > 1) {
                result = context.getResources().getQuantityString(R.plurals.hours_ago, mumber, mumber);
            } else {
                result = context.getResources().getQuantityString(R.plurals.hours_ago, 1, 1);
            }
        } else if (timeAgo > minute) {
            mumber = (int) (timeAgo / minute);
            if (mumber > 1) {
                result = context.getResources().getQuantityString(R.plurals.minutes_ago, mumber, mumber);
            } else {
                result = context.getResources().getQuantityString(R.plurals.minutes_ago, 1, 1);
            }
        } else {
            result = context.getResources().getString(R.string.just_updated);
        }
        return result;
    }

    // Whether the static wallpaper is mostly dark; true for live wallpapers and on errors
    public static boolean isWallpaperDark(Context context) {
        Bitmap defaultWallpaper = null;
        WallpaperManager wm = null;
        boolean isDark = true;
        // The finally block runs even after the early returns, so the bitmap is recycled and the
        // loaded wallpaper released only once the darkness result has been computed.
        try {
            wm = WallpaperManager.getInstance(context);
            if (wm.getWallpaperInfo() != null) {
                return isDark;
            }
            // A wallpaper drawable that is not a BitmapDrawable throws here; the catch below then
            // returns the default true.
            defaultWallpaper = ((BitmapDrawable) wm.getDrawable()).getBitmap();
            if (defaultWallpaper == null) {
                return isDark;
            }

            isDark = ColorCutQuantizer.fromBitmap(defaultWallpaper).isMostlyDark();
            return isDark;

        } catch (Exception ex) {
            ex.printStackTrace();
            return isDark;

        } finally {
            if (defaultWallpaper != null) {
                defaultWallpaper.recycle();
            }
            if (wm != null) {
                wm.forgetLoadedWallpaper();
            }
        }
    }

    /**
     * Looks up the ACTION_SHOW_ALARMS field by reflection and returns the show-alarms action
     * string if that lookup succeeds; a missing class or field falls back to the set-timer action.
     */
    public static String getAlarmIntentAction() {
        String action = null;
        Class<?> clz = null;
        try {
            clz = Class.forName("android.provider.AlarmClock");
            try {
                Field field = clz.getDeclaredField("ACTION_SHOW_ALARMS");
                if (field != null) {
                    action = "android.intent.action.SHOW_ALARMS";
                } else {
                    action = "android.intent.action.SET_TIMER";
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                action = "android.intent.action.SET_TIMER";
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            action = "android.intent.action.SET_TIMER";
        }
        return action;
    }

    /**
     * Combines the device language with the SIM country (or, without a SIM ISO, the locale's
     * country), e.g. "de" and "at" make "de-at". Each entry of R.array.language is tested as a
     * substring of that combination: matching "en" returns "en" at once; matching the language
     * gives "de-at"; matching only the country gives "at"; otherwise "en". For unsupported
     * languages such as "nb" the bare code is returned. Any exception gives "en".
     */
    public static String getLanguage3(Context context) {
        String language = "en";

        try {
            //country calc
            language = Locale.getDefault().getLanguage();
            String iso = TelephonyManagerUtil.getSimCountryIso2(context);
            Locale loc = TextUtils.isEmpty(iso) ? Locale.getDefault() : new Locale(Locale.getDefault().getLanguage(), iso.toUpperCase());
            String country = loc.getCountry().toLowerCase();

            String combinedLanguage = TextUtils.isEmpty(country) ? language : language + "-" + country;
            boolean isSurportLanguage = false;
            boolean isSurportCountry = false;

            String[] languageArray = context.getResources().getStringArray(R.array.language);
            for (int i = 0; i < languageArray.length; i++) {
                // contains, not equals, so a short entry can match inside a longer combination,
                // e.g. "en" inside "en-gb".
                if (combinedLanguage.contains(languageArray[i])) {
                    if ("en".equals(languageArray[i])) {
                        language = "en";
                        return language;
                    }
                    if (languageArray[i].equals(language)) {
                        isSurportLanguage = true;
                    } else if (languageArray[i].equals(country)) {
                        isSurportCountry = true;
                    }
                }
            }

            if (isLanguageSupported(language)) {
                if (isSurportLanguage) {
                    language = combinedLanguage;
                    LogUtils.logInfo("Weather", "CustomizeUtils getLanguage() isSurportLanguage is true.return Language : %s", language);
                } else if (isSurportCountry) {
                    language = country;
                    LogUtils.logInfo("Weather", "CustomizeUtils getLanguage() isSurportCountry is true.return Country : %s", combinedLanguage);
                } else {
                    language = "en";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            language = "en";
        }
        return language;
    }

    private static boolean isLanguageSupported(String language) {
        for (int i = 0; i < unsupportedLanguages.length; i++) {
            if (language.equals(unsupportedLanguages[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isScreenOn2(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        LogUtils.logDebug("Weather", "CustomizeUtils isScreenOn().isScreenOn = %b", isScreenOn);
        return isScreenOn;
    }

    /**
     * An empty or missing stored value is seeded from the device/resource default and committed
     * synchronously, so later reads in the same process find it stored.
     */
    public static String getAutoUpdateLevel2(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String level = prefs.getString("settings_update_frequency", null);
        if (TextUtils.isEmpty(level)) {
            SharedPreferences.Editor editor = prefs.edit();
            level = getIsdmString(context, "def_weather_update_frequency");
            LogUtils.logInfo("Weather", "CustomizeUtils getAutoUpdateLevel().level : %s", level);
            editor.putString("settings_update_frequency", level);
            editor.commit();
        }
        return level;
    }

    /**
     * Maps a stored level to hours: "0"→1, "1"→2, "2"→4, "3"→12, "4"→24, "5"→0; any other non-null
     * value gives 2.
     */
    public static int getUpdateFrequencyHours(String level) {
        int value = 0;
        switch (level) {
            case "0":
                value = 1;
                break;
            case "5":
                value = 0;
                break;
            case "1":
                value = 2;
                break;
            case "2":
                value = 4;
                break;
            case "3":
                value = 12;
                break;
            case "4":
                value = 24;
                break;
            default:
                value = 2;
        }
        return value;
    }


    public static boolean supportsHorizotation(Context context) {
        return getIsdmBoolean(context, "def_weather_support_horizotation");
    }

    /**
     * Begins with "&" for appending to a URL that already has a query string; getPartnerQuery
     * gives the same value beginning with "?".
     */
    public static String getPartnerParam() {
        return accuEnabled ? "&partner=ACCU_PARTNER_ID" : "&partner=HUAFENG_PARTNER_ID";
    }

    public static String getPartnerQuery() {
        return accuEnabled ? "?partner=ACCU_PARTNER_ID" : "?partner=HUAFENG_PARTNER_ID";
    }

    public static boolean isAccuEnabled() {
        return accuEnabled;
    }

    public static UrlBuilder getUrlBuilder() {
        return accuEnabled ? ACCUUrlBuilder.getInstance() : HuafengUrlBuilder.getInstance();
    }

    /**
     * A Russian default locale returns true without reading the configured flag.
     */
    public static boolean usesAlruTimeFormat(Context context) {
        if ("ru".equals(Locale.getDefault().getLanguage())) {
            return true;
        }
        return getIsdmBoolean(context, "def_weather_alru_time_format");
    }
}
