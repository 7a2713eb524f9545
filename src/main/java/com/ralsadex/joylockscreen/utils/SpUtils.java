/*
 * Reads and writes app settings as typed key-value pairs in the private SharedPreferences file
 * joy_item_info, with one getter and one setter per key. Methods that take a Context use it to
 * open the file. The rest go through LockApplication.getContext(), so the application must be set
 * up before they are called. Writes use apply, except setAddShortcut, which uses commit. Two
 * setters also notify others: setEnableJoy sends a broadcast and setChargeSwitch posts a
 * BatterySaverMsg on the event bus. Lists are stored as Gson JSON strings under caller-chosen keys
 * in the same file.
 */
package com.ralsadex.joylockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralsadex.joylockscreen.BatterySaverMsg;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;

import java.util.ArrayList;
import java.util.List;

public class SpUtils {

    /**
     * Throwing here, rather than only making the constructor private, stops instances being made
     * even when the constructor is reached by reflection.
     */
    private SpUtils() {
        throw new Error("SpUtils can not be initiated!");
    }

    /**
     * Returns false until setEnableJoy has stored a value.
     */
    public static boolean isEnableJoy(Context context) {
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("enableJoy", false);
    }

    /**
     * Only setEnableJoy(true) writes this key, so it reads false until the lock has been turned on
     * once.
     */
    public static boolean isEnableMasterJoy(Context context) {
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("enable_master_joy", false);
    }

    /**
     * Reads the same enableJoy key with the same default as isEnableJoy, so the two always agree.
     */
    public static boolean isJoyEnabled(Context context) {
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("enableJoy", false);
    }

    /**
     * The preference is written before the broadcast goes out, so code in this process that reads
     * isEnableJoy on receipt sees the new value. Turning the lock on also sets the master switch
     * (isEnableMasterJoy), which stays on when the lock is turned off, so the daily reminders can
     * ask to turn it on again.
     */
    public static void setEnableJoy(Context context, boolean isEnable) {
        LogUtils.debug("wh", "setEnableJoy=======");
        // Both puts sit on one editor, so the single apply below saves the lock flag and the
        // master switch together.
        SharedPreferences.Editor editor = context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("enableJoy", isEnable);
        if (isEnable) {
            editor.putBoolean("enable_master_joy", true);
        }
        editor.apply();
        // The broadcast is sent from the application context, not the caller's, and is given the
        // new value.
        BroadcastUtil.sendEnableJoyBroadcast(LockApplication.getContext(), isEnable);
    }

    /**
     * Defaults to false, so a fresh install reports nothing set until setSetted(true) runs.
     */
    public static boolean isSetted(Context context) {
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("isSetted", false);
    }

    public static void setSetted(Context context, boolean isSetted) {
        // A Throwable made here has this method at index 0 of its stack trace, so index 1 is the
        // caller. That caller's class and method are logged to trace what changes the flag.
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        LogUtils.debug("0829", " setInitial -- initial : " + isSetted
                + " stackTraceElement " + stackTraceElements[1].getClassName()
                + " name :" + stackTraceElements[1].getMethodName());
        // apply updates the in-memory value at once and writes to disk in the background, so an
        // immediate isSetted call sees the new value.
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("isSetted", isSetted).apply();
    }

    /**
     * whether has NotificationPermission
     *
     * @param context Applicatin' context
     * @return true if has NotificationPermission
     */
    public static boolean hasNP(Context context) {
        // Reads only the flag stored by setHasNP and does not ask the system, so it can differ
        // from the live permission state.
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("hasNP", false);
    }

    public static void setHasNP(Context context, boolean hasNP) {
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("hasNP", hasNP).apply();
    }

    /**
     * whether has SystemAlertsPermission
     *
     * @param context Applicatin's context
     * @return true if has SystemAlertsPermission
     */
    public static boolean hasSL(Context context) {
        // Like hasNP, this is a stored flag with default false, kept current only by calls to
        // setHasSL.
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("hasSL", false);
    }

    public static void setHasSL(Context context, boolean hasSL) {
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("hasSL", hasSL).apply();
    }

    public static int getPasswordType(Context context) {
        // Defaults to 0 when nothing is stored, which getPasswordTypeName maps to swipe and
        // isPatternOrPinSet treats as no pattern or PIN.
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("password_type", 0);
    }

    public static String getPasswordTypeName(Context context) {
        String pwdTypeName = "unknow_type";
        // Values outside 0 to 2 keep the initial name; for example, a stored 3 yields unknow_type.
        switch (SpUtils.getPasswordType(context)) {
            case 0:
                pwdTypeName = "swipe";
                break;
            case 1:
                pwdTypeName = "pattern";
                break;
            case 2:
                pwdTypeName = "pin";
                break;
        }
        return pwdTypeName;
    }

    public static void setPasswordType(Context context, int type) {
        // Stores the raw int with no range check, so callers must pass 0, 1 or 2 for the name
        // lookup to match.
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("password_type", type).apply();
    }

    public static void setHasOP(Context context, boolean hasOP) {
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("hasOP", hasOP).apply();
    }

    /**
     * whether has OverlayPermission
     *
     * @param context Applicatin' context
     * @return true if has OverlayPermission
     */
    public static boolean hasOP(Context context) {
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("hasOP", false);
    }

    /**
     * cache the URL addresses of currently playing pictures
     *
     * @param context    Applicatin's context
     * @param currenPath pictures' URL addresses
     */
    public static void setCurrentPath(Context context, String currenPath) {
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString(
                "currentPath", currenPath).apply();
    }

    /**
     * get the URL addresses of currently playing pictures
     *
     * @param context Applicatin's context
     * @return the URL addresses of currently playing pictures
     */
    public static String getCurrentPath(Context context) {
        // Returns null, not an empty string, when no path has been cached.
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(
                "currentPath", null);
    }

    public static long getInitialTime(Context context) {
        // Returns 0 before setInitialTime has ever run.
        return context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong("initial_time", 0);
    }

    /**
     * Salt of the stored password hashes; written once, when the first password is set.
     */
    public static void setInitialTime(Context context, long time) {
        context.getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong("initial_time", time).apply();
    }

    /**
     * If the pattern or PIN is set.
     *
     * @return Whether a pattern or PIN is set to unlock the keyguard.
     */
    public static boolean isPatternOrPinSet() {
        // The local holds the stored password type. Only 1 and 2 count as set, so 0 or any other
        // value gives false.
        int mLockPatternUtils = SpUtils.getPasswordType(LockApplication.getContext());
        return mLockPatternUtils == 1
                || mLockPatternUtils == 2;
    }

    public static boolean isAddShortcut() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean(
                "is_add_shortcut", false);
    }

    public static void setAddShortcut() {
        // Uses commit, which writes to disk synchronously and blocks the calling thread, and its
        // boolean result is ignored. Only true is ever written, so no method here clears the flag.
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean(
                "is_add_shortcut", true).commit();
    }

    public static void setDate(String date) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString(
                "date", date).apply();
    }

    public static String getDate() {
        // Returns an empty string, not null, when no date is stored.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(
                "date", "");
    }

    public static void setLeaveTime(long time) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong(
                "leave_time", time).apply();
    }

    public static long getLeaveTime() {
        // Returns 0 when no leave time has been saved.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong(
                "leave_time", 0);
    }

    public static void setCountDownTime(int countDownTime) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt(
                "count_down_time", countDownTime).apply();
    }

    public static int getCountDownTime() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt(
                "count_down_time", 0);
    }

    public static void setLockScreenCloseAdTime(long time) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong(
                "lock_screen_close_ad_time", time).apply();
    }

    public static void setChargeSwitch(boolean charge) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean(
                "charge_switch", charge).apply();
        // The event is posted after apply, whose in-memory update is immediate, so subscribers
        // that call isChargeSwitch see the new value.
        EventbusCenter.getInstance().post(new BatterySaverMsg(charge));
    }

    public static boolean isChargeSwitch() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean(
                "charge_switch", false);
    }

    public static boolean isPhoneUnlock() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean(
                "phone_unlock", false);
    }

    /**
     * Set when the user saves a picture of their own as the lock screen wallpaper.
     */
    public static void setCustomWallpaper(boolean isCustom) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean(
                "custom_wallpaper", isCustom).apply();
    }

    public static void setNotificationAdsCloseTime(long time) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong(
                "notification_ads_close_time", time).apply();
    }

    public static void setGuideStartTime(long time) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong(
                "guide_start_time", time).apply();
    }

    public static long getGuideStartTime() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong(
                "guide_start_time", 0);
    }

    public static void setStartFromOther(boolean b) {
        // The key string isStartFromOhter is shared by this setter and its getter and must stay
        // exactly as written; changing it would lose values already saved.
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean(
                "isStartFromOhter", b).apply();
    }

    public static boolean isStartFromOther() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean(
                "isStartFromOhter", false);
    }

    public static void setVersionCode(int versionCode) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt(
                "version_code", versionCode).apply();
    }

    public static int getVersionCode() {
        // Returns -1 when no version has been stored, and isValidVersionCode treats exactly that
        // value as absent.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt(
                "version_code", -1);
    }

    public static boolean isValidVersionCode(int code) {
        // Example: on a fresh install getVersionCode() returns -1, so this returns false; any
        // stored code, even 0, returns true.
        return code != -1;
    }

    public static void setDialPackageName(String packageName) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString(
                "dial_package_name", packageName).apply();
    }

    public static String getDialPackageName() {
        // Defaults to an empty string rather than null, as do the message package and class
        // getters below.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(
                "dial_package_name", "");
    }

    public static void setMessagePkg(String packageName) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString(
                "message_pkg", packageName).apply();
    }

    public static String getMessagePkg() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(
                "message_pkg", "");
    }

    public static void setMessageCls(String messageCls) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString(
                "message_cls", messageCls).apply();
    }

    public static String getMessageCls() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(
                "message_cls", "");
    }

    public static void setAppLockCountDownTime(int appLockCountDownTime) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt(
                "app_lock_count_down_time", appLockCountDownTime).apply();
    }

    public static int getAppLockCountDownTime() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt(
                "app_lock_count_down_time", 0);
    }

    public static void setAppLockLeaveTime(long time) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong(
                "app_lock_leave_time", time).apply();
    }

    public static long getAppLockLeaveTime() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong(
                "app_lock_leave_time", 0);
    }

    public static void setAnotherDay(long anotherDay) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong("another_day", anotherDay).apply();
    }

    public static Long getAnotherDay() {
        // The stored long is boxed into a Long, so the result is never null and is 0 when unset.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong("another_day", 0);
    }

    public static void setNetworkDataSwitch(boolean isOpen) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("network_data_switch", isOpen).apply();
    }

    public static boolean isNetworkDataSwitch() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("network_data_switch", false);
    }

    public static void setPicChangeInterval(int interval) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("pic_change_interval", interval).apply();
    }

    public static int getPicChangeInterval() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("pic_change_interval", 0);
    }

    public static void setCurrentPictorialIndex(int index) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("current_pictorial_index", index).apply();
    }

    public static int getCurrentPictorialIndex() {
        // Defaults to 0 when no index is stored.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("current_pictorial_index", 0);
    }

    public static void setLockMapTimes(int times) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("lock_map_times", times).apply();
    }

    public static int getLockMapTimes() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("lock_map_times", 0);
    }

    public static void setFirstSubscribe(boolean isFirst) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("first_subscribe", isFirst).apply();
    }

    public static boolean isFirstSubscribe() {
        // Unlike most flags here, this defaults to true, so it reads true until
        // setFirstSubscribe(false) is called.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("first_subscribe", true);
    }

    public static void setPictorialPlay(boolean isPlay) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("pictorial_play", isPlay).apply();
    }

    public static boolean isPictorialPlay() {
        // Defaults to true, so play is on until it is explicitly turned off.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("pictorial_play", true);
    }

    public static void setPictorialStop(boolean isStop) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("pictorial_stop", isStop).apply();
    }

    public static boolean isPictorialStop() {
        // Stored separately from pictorial_play, so play and stop can both read true; nothing in
        // this class keeps them in step.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("pictorial_stop", false);
    }

    public static void setPictorialDisplay(boolean isDisplay) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("pictorial_display", isDisplay).apply();
    }

    public static boolean isPictorialDisplay() {
        // Defaults to false, while pictorial play defaults to true; the two keys are independent.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("pictorial_display", false);
    }

    public static void setSubscribeSource(String source) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putString("subscribe_source", source).apply();
    }

    public static String getSubscribeSource() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString("subscribe_source", "");
    }

    public static void setCollectionPicNum(int num) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("collection_pic_num", num).apply();
    }

    public static int getCollectionPicNum() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("collection_pic_num", 0);
    }

    public static <T> void saveList(String key, List<T> list) {
        // A null or empty list writes nothing, so any JSON stored earlier under the key stays in
        // place; saveList cannot clear a list.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            // Gson serializes the elements by their fields, and loadList must be given the element
            // class to read them back.
            String listStr = gson.toJson(list);
            // Lists share the joy_item_info file with every other setting here, so the key must
            // not collide with a built-in key such as date.
            SharedPreferences.Editor editor = LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit();
            editor.putString(key, listStr);
            editor.apply();
        }
    }

    public static <T> List<T> loadList(String key, Class<T> typeToken) {
        // When no string is stored under the key, this empty list is returned instead of null.
        List<T> list = new ArrayList<>(54);
        String listStr = LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getString(key, null);
        if (listStr != null) {
            // Parsing is handed to JSONParserUtil with the element class, because Gson cannot
            // recover the generic type T from the erased list type.
            list = JSONParserUtil.fromJsonList(listStr, typeToken);
        }
        return list;
    }

    public static void setFromSetting(boolean flag) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("is_from_setting", flag).apply();
    }

    public static boolean isFromSetting() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("is_from_setting", false);
    }

    public static void setHasCP(boolean hasCP) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("hasCP", hasCP).apply();
    }

    public static boolean hasCP() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("hasCP", false);
    }

    public static void setNeedRequestStorage(boolean need) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("need_request_storage", need).apply();
    }

    public static void setNeedLoadDefaultPics(boolean need) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putBoolean("is_need_load_default_pics", need).apply();
    }

    public static boolean isNeedLoadDefaultPics() {
        // Defaults to true, so default pictures are loaded until setNeedLoadDefaultPics(false) is
        // stored.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getBoolean("is_need_load_default_pics", true);
    }

    public static void setStartPermissionTimes(int times) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("start_permission_times", times).apply();
    }

    public static int getStartPermissionTimes() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("start_permission_times", 0);
    }

    public static void setOpenPermissionTimes(int times) {
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putInt("open_permission_times", times).apply();
    }

    public static int getOpenPermissionTimes() {
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getInt("open_permission_times", 0);
    }

    public static void setPermissionAnotherDay(long anotherDay) {
        // The key perimion_another_day is written and read only through this pair and must stay as
        // written to keep saved values.
        LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).edit().putLong("perimion_another_day", anotherDay).apply();
    }

    public static Long getPermissionAnotherDay() {
        // Boxed from the stored long, so it is never null and is 0 when unset.
        return LockApplication.getContext().getSharedPreferences("joy_item_info", Activity.MODE_PRIVATE).getLong("perimion_another_day", 0);
    }
}
