/*
 * Tracks the phone's cellular state as one of the MobileType values and pushes each new value
 * through dispatch. refresh sets up two sources. A PhoneStateListener recomputes the shared
 * signalLevel field from each SignalStrength and then dispatches. A connectivity broadcast
 * receiver dispatches again with the last stored signalLevel, so turning mobile data on or off
 * shows without a new signal reading. computeMobileType combines SIM readiness, whether the active
 * network is mobile data, and signalLevel; unregister releases the receiver and listener that
 * refresh creates, so it must follow a refresh.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileUpdater extends AViewUpdater {

    /**
     * Bars 1 to 4 come in two sets: the MOBILE ones are picked when the active network is mobile
     * data, the others when it is not, and the NO_SIGNAL pair stands for level 0.
     */
    public enum MobileType {
        MOBILE_TYPE_NO_SIM,
        MOBILE_TYPE_SIM_NO_SIGNAL,
        MOBILE_TYPE_SIM_1,
        MOBILE_TYPE_SIM_2,
        MOBILE_TYPE_SIM_3,
        MOBILE_TYPE_SIM_4,
        MOBILE_TYPE_SIM_NO_SIGNAL_MOBILE,
        MOBILE_TYPE_SIM_MOBILE_1,
        MOBILE_TYPE_SIM_MOBILE_2,
        MOBILE_TYPE_SIM_MOBILE_3,
        MOBILE_TYPE_SIM_MOBILE_4;

    }

    private Context context = LockApplication.getContext();
    private ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    TelephonyManager telephonyManager;

    /**
     * Set to false whenever a computation finds no ready SIM and to true when it finds one; the
     * false-to-true change is what triggers the ads policy refresh.
     */
    private boolean simLoaded;

    private PhoneStateListener signalListener;
    private BroadcastReceiver receiver;

    /**
     * Last bar count, written only by the signal listener and read by computeMobileType; it stays
     * 0 until the first signal callback arrives.
     */
    private int signalLevel;

    @Override
    Object getValue() {
        return getMobileType();
    }

    public MobileUpdater(IViewUpdate<MobileType> viewUpdate) {
        super(viewUpdate);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    MobileType getMobileType() {
        return computeMobileType();
    }

    @Override
    public void refresh() {
        super.refresh();

        LogUtils.debug("start");

        //检测网络信号强度
        signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                //解析获取运营商当前信号值
                if (AndroidUtil.isSdkAtLeast(23)) {
                    LogUtils.error("Moblie", " upSDKVersion ");
                    signalLevel = signalStrength.getLevel();
                    LogUtils.error("Moblie", " upSDKVersion signal = "+signalLevel);
                } else {

                    boolean isGsm = false;//是否为GSM网络
                    // Reads the hidden isGsm field; if it is missing or unreadable the flag stays
                    // false, the GSM chain is skipped and only the CDMA readings are used.
                    try {
                        Field field = SignalStrength.class.getDeclaredField("isGsm");
                        field.setAccessible(true);
                        isGsm = ((Boolean) field.get(signalStrength)).booleanValue();//是否为gsm
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // The first reading above 0 wins, tried as LTE, TD-SCDMA, GSM, then the
                    // generic level; a failed reflective call counts as 0 and falls through to the
                    // next.
                    signalLevel = 0;
                    if (isGsm) {
                        signalLevel = readSignalLevel(signalStrength, "getLteLevel");
                        if (signalLevel <= 0) {
                            signalLevel = readSignalLevel(signalStrength, "getTdScdmaLevel");
                            if (signalLevel <= 0) {
                                signalLevel = readSignalLevel(signalStrength, "getGsmLevel");
                                if (signalLevel <= 0) {
                                    signalLevel = readSignalLevel(signalStrength, "getLevel");
                                }
                            }
                        }
                    }

                    //以下获取CDMA信号强度
                    if (signalLevel <= 0) {
                        // When both CDMA and EVDO levels are above 0 the smaller one is kept, so
                        // cdma 3 and evdo 2 give 2; if only one is above 0 that one is used, and
                        // if neither is, the CDMA value stands.
                        int cdmaDbm = readSignalLevel(signalStrength, "getCdmaLevel");
                        int evdoDbm = readSignalLevel(signalStrength, "getEvdoLevel");
                        if (evdoDbm <= 0) {
                            signalLevel = cdmaDbm;
                        } else {
                            if (cdmaDbm <= 0) {
                                signalLevel = evdoDbm;
                            } else {
                                signalLevel = cdmaDbm >= evdoDbm ? evdoDbm : cdmaDbm;
                            }
                        }
                    }
                    LogUtils.debug("Moblie", " signal = "+signalLevel);
                }

                dispatch(computeMobileType());
            }
        };

        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);


        // Connectivity changes never touch signalLevel; they only recompute with the stored level,
        // choosing the MOBILE or plain variant again.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(computeMobileType());
            }
        };

        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Looks up the named public no-argument method, invokes it and unboxes the int result; a
     * missing method, an access failure or an exception thrown inside the call all return 0, which
     * the callers treat as no signal.
     */
    private int readSignalLevel(SignalStrength signalStrength, String method) {
        LogUtils.debug("Moblie", " getLevelRefect -- methodName = " + method);

        try {
            Method mt = signalStrength.getClass().getMethod(method);
            mt.setAccessible(true);
            return (int) mt.invoke(signalStrength);
        } catch (IllegalAccessException e) {
            LogUtils.error("Moblie", " IllegalAccessException = " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtils.error("Moblie", " InvocationTargetException = " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtils.error("Moblie", " NoSuchMethodException = " + e.getMessage());
            e.printStackTrace();
        }

        return 0;
    }


    @Override
    void unregister() {
        super.unregister();

        context.unregisterReceiver(receiver);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 简单的针对信号判断
     *
     * @return 移动信号状态
     */
    private MobileType computeMobileType() {

        MobileType mobileType = null;

        LogUtils.debug("Moblie", " getMobileType -- telephonyManager.getSimState() = " + telephonyManager.getSimState());
        // Only SIM_STATE_READY counts as having a SIM; every other SIM state yields
        // MOBILE_TYPE_NO_SIM.
        boolean haveSim = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (haveSim) {
            // Schedules the ads refresh only on the change to a ready SIM, which includes the
            // first computation after construction because simLoaded starts false.
            if (!simLoaded) {
                AdsSwitchPolicy.getInstance().scheduleRefresh();
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            LogUtils.debug("Moblie", " networkInfo = " + networkInfo);
            if (networkInfo != null) {
                LogUtils.debug("Moblie", " networkInfo.getType() = " + networkInfo.getType());
            }
            // Data counts as on only when an active network exists and is of mobile type; while
            // Wi-Fi is the active network this is false.
            boolean isDataOpen = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

            simLoaded = true;

            // Levels 0 to 3 map one to one, and every other value, including 4 or any negative,
            // maps to the 4-bar types.
            switch (signalLevel) {
                case 0:
                    mobileType = (isDataOpen ? MobileType.MOBILE_TYPE_SIM_NO_SIGNAL_MOBILE : MobileType.MOBILE_TYPE_SIM_NO_SIGNAL);
                    break;
                case 1:
                    mobileType = (isDataOpen ? MobileType.MOBILE_TYPE_SIM_MOBILE_1 : MobileType.MOBILE_TYPE_SIM_1);
                    break;
                case 2:
                    mobileType = (isDataOpen ? MobileType.MOBILE_TYPE_SIM_MOBILE_2 : MobileType.MOBILE_TYPE_SIM_2);
                    break;
                case 3:
                    mobileType = (isDataOpen ? MobileType.MOBILE_TYPE_SIM_MOBILE_3 : MobileType.MOBILE_TYPE_SIM_3);
                    break;
                default:
                    mobileType = (isDataOpen ? MobileType.MOBILE_TYPE_SIM_MOBILE_4 : MobileType.MOBILE_TYPE_SIM_4);
                    break;
            }
        } else {
            simLoaded = false;
            mobileType = MobileType.MOBILE_TYPE_NO_SIM;
        }

        return mobileType;
    }
}
