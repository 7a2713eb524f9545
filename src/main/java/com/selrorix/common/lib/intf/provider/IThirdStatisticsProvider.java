/*
 * Declares third-party statistics hooks: activity resume and pause, events given either as an
 * OrderedMap or as an id, a label and a raw Map, page start and end by name, and onKillProcess
 * with a Context.
 */
package com.selrorix.common.lib.intf.provider;

import android.app.Activity;
import android.content.Context;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.OrderedMap;

import java.util.Map;

public interface IThirdStatisticsProvider extends IModuleProvider {

    void resume(Activity activity);

    void pause(Activity activity);

    void event(OrderedMap eventParam);

    void event(String eventId, String label, Map map);

    void pageStart(Context context, String pageName);

    void pageEnd(Context context, String pageName);

    void onKillProcess(Context context);
}
