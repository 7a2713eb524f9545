/*
 * Logs at most one analytics entry event per launch intent, according to how the app was entered.
 * The checks run in a fixed priority: widget, push, resident notification, alert notification,
 * then launcher. Only the first match is logged, and an intent matching none logs nothing.
 */
package com.norroro.weather.Helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;

public class IntentHelper {
    public static void logEntryEvent(Intent intent, Context context) {
        String action = intent.getAction();
        if (intent.getBooleanExtra("enterFromWeatherWidget", false)) {
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.maEntryFromWidget, context);
        } else if ("true".equals(intent.getStringExtra("startfrompush"))) {
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.maEntryFromPush, context);
        } else if (intent.getBooleanExtra("notificationClickResident", false)) {
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.maEntryFromNotification,
                    context);
        } else if (intent.getBooleanExtra("notificationClickAlert", false)) {
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.maEntryFromAlert, context);
        } else if(!TextUtils.isEmpty(action)
                && TextUtils.equals(action, Intent.ACTION_MAIN)){
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.maEntryFromIcon,context);
        }
    }
}
