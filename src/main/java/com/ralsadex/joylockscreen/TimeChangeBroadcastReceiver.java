/*
 * Reacts to time, timezone, locale and configuration broadcasts by refreshing the pictorial
 * wallpaper state and re-requesting stale server data. When AppUtil reports a date change, it
 * turns pictorial playback back on, resets PictorialUpdater and starts ApplyPermissionService. In
 * the same case, gated by AppUtil.isNewDayForMemoryCheck, it sends a daily batch of settings and
 * permission states through StatisticsWrapper and then stores the current time with
 * SpUtils.setAnotherDay. Independently of the date check, it re-requests server config and
 * notification package lists whenever AppUtil marks them as expired.
 */
package com.ralsadex.joylockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.notification.LockNotificationListenerService;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingHelper;
import com.ralsadex.joylockscreen.permissionapply.ApplyPermissionService;
import com.ralsadex.joylockscreen.settings.pictorial.SubscribeBean;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.JSONParserUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.joylockscreen.wallpaper.PictorialUpdater;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.List;

public class TimeChangeBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Any other action is ignored. ACTION_TIME_TICK arrives once a minute, so the expiry
		// checks below run at least that often while it is delivered.
		if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_LOCALE_CHANGED.equals(action)
				|| Intent.ACTION_CONFIGURATION_CHANGED.equals(action))
		{
			LogUtils.e( "sjh5","TimeChangeBroadcastReceiver onReceive()  "+action);
			// Only the pictorial reset, the permission service and the statistics depend on the
			// date change; the two expiry checks below run on every accepted broadcast.
			if (AppUtil.isDateChanged())
			{
				SpUtils.setPictorialPlay(true);//时间变化重新启动画报轮播显示
				PictorialUpdater.getInstance().resetToLast();
				context.startService(new Intent(context,ApplyPermissionService.class));
				// report the daily statistics once per day
				if (AppUtil.isNewDayForMemoryCheck())
				{
					// The day stamp is written only after reportStatistics returns, so an
					// exception while reporting leaves the stamp unchanged.
					reportStatistics();
					SpUtils.setAnotherDay(System.currentTimeMillis());
				}
			}
			// The two checks are independent, so one broadcast can trigger both requests.
			if (AppUtil.isServerConfigExpired()) {
				ServerConfigManager.getInstance().requestServerConfig();
			}
			if (AppUtil.isNotificationPkgExpired()) {
				ServerConfigManager.getInstance().requestNotificationPkgs();
			}
		}
	}

	/**
	 * Sends one snapshot of settings and permissions as events; some calls pass the
	 * LockApplication context and others pass null. Each permission check always sends a Yes/No
	 * event, and only for the unwanted answer it sends a second event carrying
	 * AppUtil.getDeviceModel().
	 */
	private void reportStatistics()
	{
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),ReportData.KEY_ID_UNLOCK_TYPE, SpUtils.getPasswordTypeName(LockApplication.getContext()));
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"privacy_protection_state", NotificationSettingHelper.getInstance().isContentHidden() ? "on" : "off");
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"joy_lockscreen_state", SpUtils.isEnableJoy(LockApplication.getContext()) ? "on" : "off");
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),ReportData.KEY_NOTIFICATION_ENABLE, String.valueOf(NotificationSettingHelper.getInstance().isNotifyEnabled()));

		boolean hasNotificationPermission = SystemUtils.isNotificationListenerEnabled(LockApplication.getContext(), LockNotificationListenerService.class);
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"has_notification_permission", hasNotificationPermission ? "Yes":"No");
		if(!hasNotificationPermission){
			StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"device_id_not_turn_on_notification_permission", AppUtil.getDeviceModel());
		}

		// hasOffLock is true when the device has no secure system lock, so the model follow-up
		// fires when the system lock is still on.
		boolean hasOffLock = ! SystemUtils.isDeviceSecure(LockApplication.getContext());
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"turn_off_system_lock", hasOffLock ? "Yes":"No");
		if(!hasOffLock){
			StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"device_id_not_turn_off_system_lock", AppUtil.getDeviceModel());
		}

		boolean hasOverlayPermission = SystemUtils.canDrawOverlays(LockApplication.getContext());
		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"has_overlay_permission",  hasOverlayPermission ? "Yes":"No");
		if(!hasOverlayPermission){
			StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"device_id_not_turn_on_overlay_permission",  AppUtil.getDeviceModel());
		}

		StatisticsWrapper.getInstance().onEvent(null,ReportData.EVENT_CLOSE_SCREEN_SAVER, SpUtils.isChargeSwitch() ?"on":"off");
		StatisticsWrapper.getInstance().onEvent(null,"get_language", AppUtil.getLanguage5());
		StatisticsWrapper.getInstance().onEvent(null, "get_IMEI", AppUtil.getDeviceId2());

		StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"call_without_lock", SpUtils.isPhoneUnlock()?"on":"off");
		StatisticsWrapper.getInstance().onEvent(null,ReportData.TOTAL_ACTIVE_USER_EVERY_DAY);
		StatisticsWrapper.getInstance().onEvent(null,ReportData.PICTORIAL_SWITCH_STATE,  SpUtils.isPictorialPlay() ? "Auto":"Pause");
		StatisticsWrapper.getInstance().onEvent(null,ReportData.NETWORK_DATA_SWITCH_STATE,  SpUtils.isNetworkDataSwitch() ? "On":"Off");
		// The stored interval value is sent as the text returned by AppUtil.getIntervalText, not
		// as a raw number.
		StatisticsWrapper.getInstance().onEvent(null,ReportData.PICTORIAL_PICTURES_CHANGE_INTERVAL, AppUtil.getIntervalText(SpUtils.getPicChangeInterval()));
		// An empty stored source takes the else branch, which sends all six category events.
		// Otherwise, each flagged category in the stored list is sent.
		if (!SpUtils.getSubscribeSource().equals(""))
		{
			// If parsing returns null, no category event is sent. Entries are read by position, so
			// indexes 0 to 5 map in order to travel, cool, fashion, life, food and people.
			List<SubscribeBean> list = JSONParserUtil.fromJsonList(SpUtils.getSubscribeSource(), SubscribeBean.class);
			if (list != null)
			{
				if (list.get(0).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_TRAVEL);
				}

				if (list.get(1).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_COOL);
				}

				if (list.get(2).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_FASHION);
				}

				if (list.get(3).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_LIFE);
				}

				if (list.get(4).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_FOOD);
				}

				if (list.get(5).isSubscribed())
				{
					StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_PEOPLE);
				}
			}
		} else
		{
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_TRAVEL);
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_COOL);
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_FASHION);
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_LIFE);
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_FOOD);
			StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SUBSCRIBE_TYPE_PEOPLE);
		}
		// Usage access is reported last, whichever subscription branch ran.
		StatisticsWrapper.getInstance().onEvent(null,ReportData.HAS_APPLICATION_USAGE_STATE,  SystemUtils.hasUsageAccess(LockApplication.getContext()) ? "On":"Off");
	}
}
