/*
 * Sets up an FCM push client. init stores the first context from a non-child process, sets the
 * debug flag, starts the network helper, initializes Firebase, and registers lifecycle, screen and
 * network listeners; it then starts SyncFirebaseOptions on every such call. The Firebase
 * application id chosen during setup is saved under FIREBASEAPPLICATIONID in the default
 * preferences, where enablePush also stores the notification switch. The remaining static methods
 * wrap local broadcasts, topic subscription, token lookup and reading a Message parcel from an
 * intent.
 */
package com.ralsadex.mibc.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralsadex.base.NetworkHelper;
import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.annotation.Beta;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.push.SyncFirebaseOptions;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.io.IOException;

/**
 * Entry point of the FCM push SDK.
 */
public class TclPusher {
    private final static String TAG = TclPusher.class.getSimpleName();
    /**
     * Set by initDebug during the first init, and stays false if init never runs.
     */
    public static boolean DEBUG = false;
    public static final String SPF_FILE_NAME = "com.ralsadex.push.library";
    public static final String SPF_KEY_APP_UUID = "SPF_KEY_APP_UUID";

    public final static String FIREBASEAPPLICATIONID = "FIREBASEAPPLICATIONID";
    public final static String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public final static String ISSHOWNOTIFICATION = "ISSHOWNOTIFICATION";
    public static final String ACTION_MESSAGE = "ACTION_MESSAGE";
    public static final String ACTION_CONTROLNOTIFICATION = "ACTION_CONTROLNOTIFICATION";
   
    /**
     * Holds the first context passed to init. A non-null value is what marks one-time setup as
     * done, so later init calls skip straight to the options sync.
     */
    private static Context mContext = null;

    public static void init(Context context) {
        PLog.i(TAG, "start init TclPusher");
        // When a child process is reported, nothing is set up and mContext stays null.
        if (ContextUtils.isChildProcess(context)) {
            return;
        }
        // Only the first call does the setup below, and a second call with another context keeps
        // the first one.
        if (null == mContext) {
            mContext = context;
            initDebug(mContext);

            NetworkHelper.getInstance().init(mContext);

            initFirebaseFromResource(mContext);

            // Lifecycle callbacks can only be registered on an Application, so any other context
            // skips activity logging.
            if (mContext instanceof Application) {
                PLog.i(TAG, "context  instanceof Application ");
                ((Application) mContext).registerActivityLifecycleCallbacks(new PushActivityLifecycleLogger(new CuteLifecycleDelegate()));
            }

            registerBroadcastReceiver(mContext);// 注册屏幕广播
        }
        // Runs on every init outside a child process, repeated calls included, always with the
        // stored context.
        SyncFirebaseOptions.getInstance().start(mContext);
        PLog.i(TAG, "init   DEBUG:%s  , push sdk version:%s", DEBUG, BuildConfig.VERSION_NAME);
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * 根据应用的 debuggable 标志（或 meta-data "debug"）设置 DEBUG，默认值为false
     */

    private static void initDebug(Context ctx) {
        try {
            // Only an exception here triggers the meta-data lookup below; a clear flag simply sets
            // DEBUG to false.
            DEBUG = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                DEBUG = appInfo.metaData.getBoolean("debug");
            } catch (PackageManager.NameNotFoundException e1) {
                DEBUG = false;
            }
        }
    }

    private static void registerBroadcastReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Only ACTION_SCREEN_ON is in the filter, so screen-off events never reach ScreenReceiver.
        context.registerReceiver(new ScreenReceiver(), intentFilter);

        NetworkHelper.getInstance().addNetworkInductor(new NetworkHelper.NetworkInductor() {
            @Override
            public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
                // Any status other than NetworkNotReachable counts as connected.
                boolean connected = !status.equals(NetworkHelper.NetworkStatus.NetworkNotReachable);
                PLog.i(TAG, "network changed %b", connected);

                // report an active event when the network becomes reachable while the screen is on
                if (connected && PushUtils.isScreenOn(getmContext())) {
                    Stats.logActive(0);
                }
            }
        });

    }

    /**
     * Initializes Firebase with the stored options, or with the project resources if none are stored,
     * and saves the resulting application id.
     */
    private static void initFirebaseFromResource(Context context) {
        try {

            // FirebaseApp.getInstance throws IllegalStateException when no default app exists yet,
            // so firebaseApp stays null to mark that case.
            FirebaseApp firebaseApp = null;
            try {
                firebaseApp = FirebaseApp.getInstance();
            } catch (IllegalStateException e) {
            }
            FirebaseOptions options = PushUtils.deserializeOptions(context);

            String appId;
            // There are three cases. With no default app and no stored options, the app is
            // initialized from project resources. With no default app but stored options, the
            // default app uses those options. With an existing default app, it is kept, and stored
            // options with a different id start a second app named "CONFIG" whose id is the one
            // saved.
            if (firebaseApp == null) {
                if (null == options) {
                    FirebaseApp.initializeApp(context);
                    appId = FirebaseApp.getInstance().getOptions().getApplicationId();//项目配置appId
                } else {
                    FirebaseApp.initializeApp(context, options);
                    appId = options.getApplicationId();// options appId
                }
            } else {
                appId = firebaseApp.getOptions().getApplicationId();
                PLog.i(TAG, "initFirebase firebaseApp != null  curAppId : %s ", appId);
                if (null != options) {
                    PLog.i(TAG, "initFirebase options != null   appId : %s ", options.getApplicationId());
                    // Equal ids mean the running default app already matches the stored options,
                    // so no second app is created.
                    if (!options.getApplicationId().equals(appId)) {
                        FirebaseApp.initializeApp(context, options, "CONFIG");
                        appId = options.getApplicationId();// options appId
                    }
                }
            }

            PLog.i(TAG, "initFirebaseFromResource appid : %s ", appId);
            // Saved with apply(), so the write completes asynchronously. Any exception above skips
            // the save.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FIREBASEAPPLICATIONID, appId).apply();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    /**
     * register broadcast receiver
     */
    @Beta
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Broadcasts through LocalBroadcastManager stay inside this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * unregister broadcast
     */
    @Beta
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Subscribe to a topic
     *
     * @param topic the topic to subscribe to
     */
    @Beta
    public static void subscribeToTopic(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * unsubscribe topic
     *
     * @param topic see {@link #subscribeToTopic(String)}
     */
    @Beta
    public static void unsubscribeFromTopic(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    @Beta
    @WorkerThread
    public static boolean enablePush(final Context context, boolean enable) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() is asynchronous, and the method always returns true.
        pref.edit().putBoolean(ISSHOWNOTIFICATION, enable).apply();
        return true;
    }

    /**
     * token of the default Firebase instance.
     *
     * @return fcm token
     */
    @Beta
    @Deprecated
    public static String token() {
        // Returns "" on any exception. FirebaseInstanceId.getToken may also return null when no
        // token has been generated yet.
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
        }
        return token;
    }

    /**
     * @param firebaseOptions
     * @return the token for firebaseOptions.getGcmSenderId(), or null on failure.
     */
    @Beta
    @WorkerThread
    public static String token(FirebaseOptions firebaseOptions) {
        String token = null;
        try {
            // Requests a token scoped to the sender id from the options under the "FCM" scope.
            // This is a blocking network call.
            token = FirebaseInstanceId.getInstance().getToken(firebaseOptions.getGcmSenderId(), "FCM");
        } catch (IOException e) {
            PLog.printStackTrace(e);
        }
        return token;
    }

    /**
     * Returns the parcelable stored under the "com.ralsadex.push.library_message" extra, or null
     * when the intent or the extra is missing.
     */
    public static Message parseMessage(Intent intent) {
        if (null != intent) {
            Message message = intent.getParcelableExtra("com.ralsadex.push.library_message");
            if (null != message) {
                return message;
            }
        }
        return null;
    }
}
