package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

/**
 * Fetches this app's Firebase options from the push server, keeps them, and registers the FCM
 * token that goes with them.
 */
public class SyncFirebaseOptions {
    private static final String TAG = "SyncFirebaseOptions";
    private static final SyncFirebaseOptions INSTANCE = new SyncFirebaseOptions();

    public static SyncFirebaseOptions getInstance() {
        return INSTANCE;
    }

    public void start(final Context context) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sync(context);
            }
        });
    }

    private void sync(Context context) {
        FirebaseOptions options = NetworkManager.getInstance().fetchOptions(context.getPackageName());
        if (options != null) {
            PushUtils.serializeOptions(context, options);
            try {
                FirebaseApp.getInstance();
            } catch (IllegalStateException e) {
                FirebaseApp.initializeApp(context, options);
            }
        } else {
            options = PushUtils.deserializeOptions(context);
        }
        if (options == null) {
            PLog.e(TAG, "no firebase options");
            return;
        }
        String token = TclPusher.token(options);
        PLog.i(TAG, "token: %s", token);
        if (!TextUtils.isEmpty(token)) {
            FcmRegisterEntity entity = new FcmRegisterEntity.Builder()
                    .token(token)
                    .appId(options.getApplicationId())
                    .extra(context).build();
            NetworkManager.getInstance().fcmTokenRegister(context, entity);
        }
    }
}
