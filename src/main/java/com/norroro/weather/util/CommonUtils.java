/*
 * Static helpers for a weather app: screen-size tests, "HH:mm" formatting and parsing, unit
 * conversions on numeric strings, country and language lookup, styling of a time-format pattern,
 * preference reads, per-city key building and a string form of Java serialization. Most methods
 * stand alone; isLargeScreen calls getScreenInches, and serializeCity and deserialize form a round
 * trip that only works when both use the same encode steps in reverse order. The one piece of
 * shared mutable state is lastCallTime, read and rewritten by every isRapidRepeat call;
 * updateInterval is public and non-final, so any caller may change it.
 */
package com.norroro.weather.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;

import com.norroro.weather.R;
import com.norroro.weather.bean.Current;
import com.norroro.weather.provider.DBHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {
    /** 15 minutes in milliseconds */
    public static long updateInterval = 15 * 60 * 1000;
    /** The timestamp of the last isRapidRepeat() call */
    private static long lastCallTime = 0;

    /* Large screen: the shorter side is wider than 480 pixels, or the screen is bigger than 4.5 inches */
    public static boolean isLargeScreen(Activity activity) {
        boolean isLargeScreen = false;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Holds the shorter screen side: the height in landscape, the width in portrait; for any
        // other orientation value it stays 0, so only the inch test below can decide. Example:
        // 1080x1920 in portrait gives 1080 > 480, so large.
        int portrait = 0;
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            portrait = displayMetrics.heightPixels;
        } else if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            portrait = displayMetrics.widthPixels;
        }

        if (portrait > 480) {
            isLargeScreen = true;
        } else if (!(getScreenInches(activity) <= 4.5)) {
            isLargeScreen = true;
        }
        return isLargeScreen;
    }

    public static String formatTime(int hour, int minute) {
        // Pads each field to two digits: (9, 5) gives "09:05".
        String hourStr = hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
        String minuteStr = minute < 10 ? ("0" + String.valueOf(minute))
                : String.valueOf(minute);
        return hourStr + ":" + minuteStr;
    }

    public static String getHour(String time) {
        // Returns the raw text before the first colon with no parsing; text with no colon comes
        // back whole.
        String[] hourAndMin = time.split(":");
        return hourAndMin[0];
    }

    public static String getMinute(String time) {
        // Text with no colon throws ArrayIndexOutOfBoundsException here, since the split yields
        // one element.
        String[] hourAndMin = time.split(":");
        return hourAndMin[1];
    }

    /**
     * @return String "09" when input 9
     */
    public static String padTwoDigits(int hourOrMin) {
        return hourOrMin < 10 ? "0" + hourOrMin : "" + hourOrMin;
    }

    public static int parseHour(String time) {
        // "07:30" gives 7; non-numeric text throws NumberFormatException, which is not caught.
        int hour = Integer.parseInt(time.split(":")[0]);
        return hour;
    }

    public static int parseMinute(String time) {
        int min = Integer.parseInt(time.split(":")[1]);
        return min;
    }

    /* Use this function to get inches of screen */
    public static double getScreenInches(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal in pixels divided by densityDpi. Example: 1080x1920 at 480 dpi gives
        // sqrt(4852800) ≈ 2202.9, then 2202.9 / 480 ≈ 4.59 inches.
        double mInches = Math.sqrt(Math.pow(metrics.widthPixels, 2) +
                Math.pow(metrics.heightPixels, 2)) / metrics.densityDpi;
        LogUtils.logInfo("Weather", "CommonUtils getScreenInch().screenInches = %f, "
                + "density = %f, densityDpi = %d", mInches, metrics.density, metrics.densityDpi);
        return mInches;
    }

    /**
     * Gets current device country code
     *
     *@param context context
     *
     */
    public static String getCountryCode(Context context) {
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            // A missing TelephonyManager is treated like an empty SIM country, so the locale
            // fallback below runs.
            country = null == tm ? null : tm.getSimCountryIso();
            if (null == country || country.isEmpty()) {
                // Get the default locale if there is no SIM country
                if (Build.VERSION.SDK_INT <= 24) {
                    country = Locale.getDefault().getCountry();
                }else {
                    country = Locale.getDefault(Locale.Category.DISPLAY).getCountry();
                }
            }
            LogUtils.logInfo("Weather", "gdpr country = %s", country);
        } catch (Exception e) {
            // Any failure yields "" instead of throwing, so callers must handle an empty code.
            country = "";
        }
        return country;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * scale + 0.5f);
    }

    // Converting Fahrenheit Value to Celsius
    public static String toCelsius(String temp) {
        String resultStr = "";
        if (!TextUtils.isEmpty(temp)) {
            // The cast truncates toward zero: "100" gives 37.77, so 37, and "0" gives -17.77, so
            // -17. Null or empty returns ""; non-numeric text throws NumberFormatException.
            int result = (int) (5 * (Float.parseFloat(temp) - 32) / (float) 9);
            resultStr += result;
        }
        return resultStr;
    }

    // Converting Celsius Value to Fahrenheit
    public static String toFahrenheit(String temp) {
        String resultStr = "";
        if (!TextUtils.isEmpty(temp)) {
            // "37" gives 66.6 + 32 = 98.6, truncated to 98.
            int result = (int) ((Float.parseFloat(temp) * 9 / (float) 5) + 32);
            resultStr += result;
        }
        return resultStr;
    }

    /**
     * (not accurate) transform distance(km) -> miles(mi)
     *
     *@param distanceStr distance in km
     */
    public static String kmToMiles(String distanceStr) {
        String kmStr = "0";
        try {
            // The comma is replaced first, so "10,5" parses as 10.5; 10.5 * 0.6214 = 6.52,
            // truncated to "6". Null or unparsable input logs and returns "0".
            kmStr = String.valueOf((int) (Float.parseFloat(distanceStr.replace(",", ".")) * 0.6214));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e,
                    "An exception occurred when it cast km to mi.");
        }
        return kmStr;
    }

    /**
     * transform a decimal string to a int,discard the float part
     *
     *@param str decimal string
     */
    public static String removeDecimal(String str) {
        String kmStr = "0";
        try {
            // Truncates toward zero: "12.9" gives 12, "-3.7" gives -3. Unlike kmToMiles, a comma
            // decimal separator fails here and returns "0".
            kmStr = String.valueOf((int) Float.parseFloat(str));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e,
                    "An Exception occurred when deletaDec.");
        }
        return kmStr;
    }

    /**
     * transform distance km/h -> m/s
     *
     *@param distanceStr original distance(km/h)
     */
    public static String kmToMeters(String distanceStr) {
        String kmStr = "0";  //m/s : meter per second
        try {
            // The English locale forces '.' as the separator; the pattern keeps one decimal place
            // with DecimalFormat's default HALF_EVEN rounding. Example: "36" gives 36 * 0.2778 =
            // 10.0008, so "10.0"; "5" gives 1.389, so "1.4".
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
            df.applyPattern("##0.0");
            kmStr = df.format((Float.parseFloat(distanceStr)) * 0.2778);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("Weather", e,
                    "An Exception occurred when try to change km to m.");
        }
        return kmStr;
    }

    /**
     * The checking method of Qualcomm platform
     */
    public static boolean isQualcommPlatform() {
        boolean isQcom = false;
        Class fmConfig = null;
        try {
            // Whether this named class can be loaded decides the result; when it cannot, the
            // exception is logged and false is returned.
            fmConfig = Class.forName("qcom.fmradio.FmConfig");
            if (fmConfig.getClass() != null) {
                isQcom = true;
            }
        } catch (ClassNotFoundException classEx) {
            LogUtils.logErrorWithThrowable("Weather", classEx,
                    "Can't find the class 'qcom.fmradio.FmConfig',maybe it's not Qcom platform.");
        } catch (LinkageError linkageEx) {
            linkageEx.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isQcom;
    }

    public static String getTimeZoneOffset(String sunRiseTime) {
        String timezoneString = null;
        if (null != sunRiseTime) {
            StringBuffer gmtTimezone = new StringBuffer();
            // Takes the part after 'T' and appends to "GMT" everything from the last '+' (checked
            // first) or '-' onward: a time part of 07:10:00+09:00 gives "GMT+09:00". With neither
            // sign the result is just "GMT"; input without 'T' throws
            // ArrayIndexOutOfBoundsException.
            String tempTime = sunRiseTime.split("T")[1];
            gmtTimezone.append("GMT");
            if (sunRiseTime.split("T")[1].contains("+")) {
                gmtTimezone.append(tempTime.substring(tempTime.lastIndexOf("+"), tempTime.length()));
            } else if (sunRiseTime.split("T")[1].contains("-")) {
                gmtTimezone.append(tempTime.substring(tempTime.lastIndexOf("-"), tempTime.length()));
            }
            timezoneString = gmtTimezone.toString();
        }
        return timezoneString;
    }

    public static String getDefaultCityAfterLocateFail(Context context) {
        // Looks up the value by this fixed key through CustomizeUtils.
        return CustomizeUtils.getIsdmString(context, "def_weather_default_city_after_locate_fail");
    }
    
    /**
     * Get day period morning(0), afternoon(1), evening(2), night(3);
     *
     *@param current current object
     */
    public static int getDayPeriod(Current current) {
        //morning(0), afternoon(1), evening(2), night(3);
        int type = 0;
        // A null time zone skips the check and returns 0. Otherwise hours 3-8 give 0, 9-16 give 1,
        // 17-18 give 2, and 19-2 give 3; hour 2 falls to the else branch and gives 3. An unknown
        // zone ID makes TimeZone.getTimeZone return GMT.
        if (current.getTimeZone() != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone(current
                    .getTimeZone()));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (3 <= hour && hour < 9) {
                type = 0;
            } else if (9 <= hour && hour < 17) {
                type = 1;
            } else if (17 <= hour && hour < 19) {
                type = 2;
            } else {
                type = 3;
            }
        }
        return type;
    }

    public static CharSequence buildStyledTime(String isdmTimeFormat,
                                               int emphasizeFontSize, Context context) {
        if (TextUtils.isEmpty(isdmTimeFormat)) {
            // An empty or null pattern is replaced with the time_format string resource.
            isdmTimeFormat = context.getResources().getString(R.string.time_format);
        }
        if (emphasizeFontSize <= 0) {
            // A non-positive size removes every 'a' in the pattern, so no marker is left and no
            // span is applied below.
            isdmTimeFormat = isdmTimeFormat.replaceAll("a", "").trim();
        }
        // Spaces become hair spaces (U+200A) so the gap before the marker is narrower.
        CharSequence charSequence =  isdmTimeFormat.replaceAll(" ", "\u200A");//&#8202;
        // Style the AM/PM marker 'a' with its own size and typeface.
        int aZeroAt = charSequence.toString().indexOf((int) 'a');
        // Not contain 'a', so use the origin string.
        if (aZeroAt != -1) {
            // The marker is "aa" in the given formats; a single "a" at the end has one character.
            int markerEnd = Math.min(aZeroAt + 2, charSequence.length());
            charSequence = new SpannableString(charSequence);
            StyleSpan boldSpan
                    = new StyleSpan(Typeface.NORMAL);
            ((SpannableString) charSequence).setSpan(boldSpan, aZeroAt, markerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan
                    = new AbsoluteSizeSpan(emphasizeFontSize);
            ((SpannableString) charSequence).setSpan(sizeSpan, aZeroAt, markerEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif");
            ((SpannableString) charSequence).setSpan(typefaceSpan, aZeroAt, markerEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return charSequence;
    }

    /**
     * Mask all non-alpha charactors, except ','.
     *
     *@param text new string
     */
    public static String maskNonAlpha(String text) {
        // Each character outside the bracketed class becomes '.'; commas and carriage returns are
        // kept.
        return text.replaceAll("[^a-zA-z,\\r]", ".");
    }

    public static boolean isAppInstalledMinVersion(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package in a linear loop; the method returns true only for a found
        // package whose versionCode reaches the fixed threshold, and false when it is absent.
        List<PackageInfo> pkgInfoList = pm.getInstalledPackages(0);
        if (pkgInfoList != null) {
            for (PackageInfo pkgInfo : pkgInfoList) {
                if (pkg.equals(pkgInfo.packageName)) {
                    return pkgInfo.versionCode >= 117091001;
                }
            }
        }
        return false;
    }

    public static boolean readTempUnitSetting(Context context) {
        String def_weather_unit_name = CustomizeUtils.stripQuotes(CustomizeUtils.getIsdmString(
                context, "def_weather_unit_name"));
        String defaultDistUnit = CustomizeUtils.getIsdmString(
                context, "def_weather_wind_visibility_unit_name");
        boolean bUnit = true;
        // The preference store depends on DBHelper.oldVersion: below 3 the boolean "unit" is read
        // from the "weather" file, otherwise the string "settings_temp" from the default
        // preferences.
        if (DBHelper.oldVersion < 3) {
            SharedPreferences sp = context.getSharedPreferences("weather",
                    Context.MODE_PRIVATE);
            // A configured default of "isUnitF" flips the fallback to false (or "0") when the user
            // has stored nothing.
            if ("isUnitF".equals(def_weather_unit_name)) {
                bUnit = sp.getBoolean("unit", false);
            } else {
                bUnit = sp.getBoolean("unit", true);
            }
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String mDefUnitSetting;
            if ("isUnitF".equals(def_weather_unit_name)) {
                mDefUnitSetting = (String) sp.getString("settings_temp", "0");
            } else {
                mDefUnitSetting = (String) sp.getString("settings_temp", "1");
            }
            // True only when the stored string is exactly "1".
            bUnit = TextUtils.equals(mDefUnitSetting, "1");
        }
        return bUnit;
    }

    public static boolean is12HourFormat(Context context) {
        SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        // Returns the negation of "timeFormat"; an unset key reads as true, so this returns false.
        boolean bTimeFormat = !sp.getBoolean("timeFormat", true);
        return bTimeFormat;
    }

    /**
     * localize weekday.
     *
     *@param weekday string containing an English short weekday name
     */
    public static String localizeWeekday(Context context, String weekday) {
        String[] weekDaysShort = new String[]{
                "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"
        };

        String localizedWeekday = null;
        Resources resources = context.getResources();
        String[] weekTranslations = resources.getStringArray(R.array.weather_weekly);

        // The loop does not stop at a match, so the last matching abbreviation wins; contains()
        // lets "Monday" match "Mon". The weather_weekly array needs at least seven entries in
        // Monday-first order, or indexing throws.
        for (int i = 0; i < 7; i++) {
            if (weekday.contains(weekDaysShort[i])) {
                localizedWeekday = weekTranslations[i];
            }
        }
        if (null != localizedWeekday) {
            return localizedWeekday;
        } else {
            // Text with no known abbreviation is returned unchanged.
            return (String) weekday;
        }
    }

    public static String alertKey(String cityname) {
        // Each key builder joins a fixed prefix with the city name; the prefixes keep the entries
        // for one city apart, and a null name yields "ALERTnull".
        return "ALERT" + cityname;
    }

    public static String mobileLinkKey(String cityname) {
        return  "MobileLink" + cityname;
    }

    public static String alertContentKey(String cityname) {
        return  "AlertContent" + cityname;
    }

    public static String alertColorKey(String cityname) {
        return "AlertColor" + cityname;
    }

    public static String timeKey(String cityname) {
        return "T" + cityname;
    }

    public static String serializeCity(HistoryCity city) {
        String cityData = "";
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos =  null;

        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(city);
            // ISO-8859-1 maps each byte 0-255 to one character, so deserialize can rebuild the
            // exact bytes; URL encoding then leaves only ASCII characters. A non-Serializable city
            // throws an IOException and returns "".
            cityData = baos.toString("ISO-8859-1");
            cityData = URLEncoder.encode(cityData, "UTF-8");

            oos.close();
            baos.close();
        } catch (IOException e) {
            cityData = "";
            if (null != oos) {
                try {
                    oos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return cityData;
    }

    public static Object deserialize(String cityData) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Object outObj = null;
        try {
            // Reverses serializeCity in opposite order: URL-decode, then ISO-8859-1 back to bytes,
            // then read the object. Any exception, including null input or an unknown class,
            // returns null; callers must cast the result.
            cityData = URLDecoder.decode(cityData, "UTF-8");
            bais = new ByteArrayInputStream(cityData.getBytes("ISO-8859-1"));
            ois = new ObjectInputStream(bais);
            outObj = ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            if (null != bais) {
                try {
                    bais.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (null != ois) {
                try {
                    ois.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            outObj = null;
        }
        return outObj;
    }

    /**
     * Check for rapid repeated calls. Acceptable interval between
     * two calls is 1 sec.
     * 
     * @return true when called too frequently (twice within 1 sec), otherwise
     *         return false.
     */
    public static boolean isRapidRepeat() {
        long timestamp = System.currentTimeMillis();
        // The timestamp is stored on every call, including rapid ones, so calls spaced 900 ms
        // apart keep returning true. Example: calls at 0, 800 and 1900 ms return false, true (800
        // <= 1000) and false (1100 > 1000); a gap of exactly 1000 counts as rapid.
        boolean rapid = (timestamp - lastCallTime <= 1000);
        lastCallTime = timestamp;
        return rapid;
    }
    
    public static String getSupportedLanguage(Context context) {
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry().toLowerCase();
            // Builds "language-country" in lower case, e.g. "pt-br", and tests each supported
            // entry as a substring of it.
            String locale = language + "-" + country;
            String[] locales = context.getResources().getStringArray(R.array.language);
            boolean isSupportLanguage = false;
            boolean isSupportCountry = false;
            for (int i = 0; i < locales.length; i++) {
                if (locale.contains(locales[i])) {
                    // Any entry "en" that is a substring of the locale string returns "en" at
                    // once, ahead of any later entry.
                    if ("en".equals(locales[i])) {
                        return "en";
                    }
                    // A full entry such as "zh-tw" equals neither part, so it sets neither flag. A
                    // language match wins over a country match: "pt" returns "pt-br", while only
                    // "br" matching returns "br".
                    if (locales[i].equals(language)) {
                        isSupportLanguage = true;
                    } else if (locales[i].equals(country)) {
                        isSupportCountry = true;
                    }
                }
            }
            if (isSupportLanguage) {
                LogUtils.logInfo("Weather", "UpdateService getLanguage()." +
                        "isSupportLanguage is true.return Language : %s", locale);
                return locale;
            } else if (isSupportCountry) {
                LogUtils.logInfo("Weather", "UpdateService getLanguage()." +
                        "isSupportCountry is true.return country : %s", country);
                return country;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception or when no flag was set.
        return "en";
    }

    /**
     * Turns a service timestamp such as "2024-05-01T07:10:00+09:00" into epoch milliseconds as
     * text, the form the time columns hold. Text that does not parse comes back unchanged.
     */
    public static String formatDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return dateTime;
        }
        try {
            // XXX accepts an offset like "+09:00" or "Z". parse() reads from the start and ignores
            // trailing text; a missing offset or fractional seconds makes the parse fail, and the
            // input is returned unchanged.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            return String.valueOf(format.parse(dateTime).getTime());
        } catch (Exception e) {
            return dateTime;
        }
    }

}
