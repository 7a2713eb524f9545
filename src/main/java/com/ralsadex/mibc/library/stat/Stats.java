/*
 * Static entry points for statistics. uploadPushMsg builds a push-message JSON from a Message on a
 * pool thread and sends it with NetworkManager.sendLog, while logActive delegates to the
 * LogActiveSync singleton, which applies its own daily throttling and offline queue.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.utils.PLog;

public class Stats {

    private static final String TAG = "Stats";

    public static final String APPKEY = "EgEs75nZVX";

    /**
     * Message fields are read on the worker thread, not at call time. Numeric fields are converted
     * with String.valueOf, so an id of 42 becomes "42". If serialization throws, json stays empty
     * and nothing is sent.
     */
    public static void uploadPushMsg(final Context context, final Message message, final String messageResult) {

        PLog.i(TAG,"uploadPushMsg ");
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                PushMsgEntity.Builder builder = new PushMsgEntity.Builder();

                final String appid = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");

                final String push_type1 = String.valueOf(message.action);
                final String push_id = String.valueOf(message.id);
                final String push_show_type = String.valueOf(message.messageType);
                final String lockscreen_show = message.showOnLockScreen?"1":"2";

                builder.appId(appid)
                        .pushType(push_type1)
                        .pushId(push_id)
                        .messageType(push_show_type)
                        .lockScreenStatus(lockscreen_show)
                        .messageResult(messageResult)
                        .extra(context);
                String json = "";
                try {
                    json = builder.build().toJsonString();
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }

                if (!TextUtils.isEmpty(json)) {
                    NetworkManager.getInstance().sendLog(json);
                }
            }
        });

    }

    /**
     * Passes the action straight through; LogActiveSync.ACTION_AUTO (0) is throttled per day,
     * ACTION_MANUAL (1) is not.
     */
    public static void logActive(int action) {

        LogActiveSync.getInstance().logActive(action);
    }

    public static void logApps() {

    }

}
