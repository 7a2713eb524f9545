/*
 * Answers status queries for the rest of the app, such as locale, timezone, channel, cell and
 * network data, the process role and feature flags. Most lookups hand the context to
 * HttpClientFactory. The process checks all go through isSameProcessType, comparing a fixed type
 * with the superclass's getProcessType(). The check methods turn a wrong-process call into a
 * RuntimeException. The static block registers data types when the class loads, before onCreate
 * can run.
 */
package com.selrorix.common.lib.core.status;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.DataTypeRegistry;
import app.protocol.EventParams2;
import app.protocol.EventReporter;
import app.protocol.FeatureStatus;
import app.protocol.HttpTransport;
import app.protocol.HttpClientFactory;
import app.protocol.InitStateManager;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.NetworkInfo2;
import app.protocol.PackageChecker;
import app.protocol.AppContext;
import app.protocol.ReflectionOverrideChecker;
import app.protocol.TaskExecutor;
import app.protocol.UiCheckThread;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ApplicationStatus extends AbstractApplicationStatus {

	private Logger log = LoggerFactory.getLoggerByClass(ApplicationStatus.class);

	static {
		// Runs once, at class initialisation, so registration happens before any instance exists.
		new DataTypeRegistry().registerDataTypes();
	}

	@Override
	public void ua(String client_server, String[][] userParams) {
		// Pairs are added to the shared tracker before the event is reported. Rows whose length is
		// not exactly 2 are skipped silently. A null array reports the event with the tracker as
		// obtained.
		EventParams2 userAgent = EventReporter.getTracker();
		if (userParams != null) {
			for (String[] strings : userParams) {
				if (strings.length == 2) {
					userAgent.put(strings[0], strings[1]);
				}
			}
		}
		EventReporter.trackEventName(client_server, userAgent);
	}

	@Override
	public String getLangugeType() {
		// For example, language "en" and country "US" give "en_US". An empty country still yields
		// the trailing underscore, as in "en_".
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}

	@Override
	protected void onCreate() {
		long start = System.currentTimeMillis();
		// The timing started above covers the superclass setup as well as the work below.
		super.onCreate();
		// The returned instance is discarded; only the call is made here.
		TaskExecutor.getInstance();
		// Both threads start only when this flag is active. They are daemons, so they do not keep
		// the process alive.
		if (FeatureStatus.check_ui_thread.isActive()) {

			UiCheckThread ui_thread = new UiCheckThread();
			ui_thread.setName("UICheckThread");
			ui_thread.setDaemon(true);
			ui_thread.start();

			ReflectionOverrideChecker resource_thread = new ReflectionOverrideChecker();
			resource_thread.setName("overrideThread");
			resource_thread.setDaemon(true);
			resource_thread.start();
		}
		log.info("application status init use time:{}ms", System.currentTimeMillis() - start);
	}

	@Override
	public long getChannel() {
		return HttpClientFactory.queryChannel(getContext());
	}

	@Override
	public String getV_id() {
		return HttpClientFactory.queryVId(getContext());
	}

	@Override
	public int getWallpaperResourceID() {
		return HttpClientFactory.queryWallpaperResourceId(getContext());

	}

	@Override
	public IStatusProvider.ResourceType getResourceType() {
		String resourceType = HttpClientFactory.queryResourceType(getContext());
		// The literal is the receiver of equals, so a null query result is handled and falls
		// through to normal, as does any unknown value.
		if ("wallpaper_resource".equals(resourceType)) {
			return IStatusProvider.ResourceType.wallpaper_resource;
		} else if ("wallpaper_framework".equals(resourceType)) {
			return IStatusProvider.ResourceType.wallpaper_framework;
		}
		return IStatusProvider.ResourceType.normal;
	}

	@Override
	public int getNetworkType() {
		return getClient().getConnectionType();
	}

	@Override
	public HttpTransport getHttpClient() {
		return getClient().toHttpClient();
	}

	@Override
	public NetworkInfo2.NetworkType getNetworkStatus() {
		return HttpClientFactory.queryNetworkStatus(getContext());
	}

	@Override
	public void checkAuthor(LogTag author, LogTag expectedAuthor) {
		// Tags are compared by reference, not with equals.
		if (author != expectedAuthor) {
			throw new RuntimeException("author_error");
		}
	}

	@Override
	public void checkUnWallpaperProcess() {
		if (isWallpaperProcess()) {
			throw new RuntimeException("wallpaper_process");
		}
	}

	@Override
	public void checkWallpaerProcess() {
		if (!isWallpaperProcess()) {
			throw new RuntimeException("not_wallpaper_process");
		}
	}

	@Override
	public void checkWallpaperOrLockScreenProcess() {
		// Passes if the current process is either the wallpaper process or the lock process.
		if (!isWallpaperProcess() && !isLockProcess()) {
			throw new RuntimeException("not_wallpaper_lock_process");
		}
	}

	@Override
	public int getProcessTypePid(IStatusProvider.ProcessType lockscreen) {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The process name for the requested type comes from the superclass's key map. If no name
		// is mapped, the scan is skipped.
		String processName = (String) getProcessNameKeys().get(lockscreen);
		if (processName != null) {
			List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo pid : ps) {
				if (processName.equals(pid.processName)) {
					return pid.pid;
				}
			}
		}
		// Zero means either no name is mapped or no running process has that name.
		return 0;
	}

	@Override
	public void clearLockScreenMemory() {
		log.debug("clearLockScreenMemory");

	}

	@Override
	public void clearWallpaperMemory() {
		log.debug("clearWallpaperMemory()");
	}

	@Override
	public boolean isSameProcessType(IStatusProvider.ProcessType input, IStatusProvider.ProcessType source) {
		boolean result = true;
		log.info("isSameProcessType {} {} {}", input, source, PackageChecker.isForeignPackage());
		// A null input matches only a null source. Otherwise the relation is entirely defined by
		// ProcessType.matches.
		if (input == null) {
			return source == null;
		} else {
			result = input.matches(source);
			log.info("isSameProcessType {} {} {}", input, source, result);
		}
		return result;
	}

	@Override
	public boolean isSDCardMounted() {
		boolean result = false;
		// Any exception while reading storage state is logged and the method reports false.
		try {
			result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			log.debug("[sdcard mounted] [{}] [{}]", Environment.getExternalStorageState(), result);
		} catch (Exception e) {
			log.errorAuthored(LogTag.nibaogang, e);
		}
		return result;
	}

	@Override
	public boolean isSDCardRemoved() {
		// Unlike isSDCardMounted, this has no try block, so exceptions propagate.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
	}

	@Override
	public int getPid() {
		return android.os.Process.myPid();
	}

	@Override
	public boolean functionEnable(String function_name) {
		return FeatureStatus.fromName(function_name).isActive();
	}

	public String module() {
		return moduleName().name();
	}

	@Override
	public IModuleProvider.ModuleType moduleName() {
		return IModuleProvider.ModuleType.status;
	}

	@Override
	public String getCellId() {
		String cellId = HttpClientFactory.queryCellId(getContext());
		// The stored fallback is read only in the main process. Other processes get null when the
		// query returns null.
		if (cellId == null && isMainProcess()) {
			cellId = new InitStateManager().getUserCellId();
		}
		return cellId;
	}

	@Override
	public String getLac() {
		String lac = HttpClientFactory.queryLac(getContext());
		// Same query-then-fallback rule as getCellId.
		if (lac == null && isMainProcess()) {
			lac = new InitStateManager().getUserLac();
		}
		return lac;
	}

	@Override
	public String getMcc() {
		String mcc = HttpClientFactory.queryMcc(getContext());
		// Same query-then-fallback rule as getCellId.
		if (mcc == null && isMainProcess()) {
			mcc = new InitStateManager().getUserMcc();
		}
		return mcc;
	}

	@Override
	public String getMnc() {
		String mnc = HttpClientFactory.queryMnc(getContext());
		// Same query-then-fallback rule as getCellId.
		if (mnc == null && isMainProcess()) {
			mnc = new InitStateManager().getUserMnc();
		}
		return mnc;
	}

	@Override
	public IStatusProvider.ProcessType getDownloadProcessType() {
		// Lockscreen is chosen only when both conditions hold. For example, a shell version of 129
		// in a foreign package still gives main_page.
		if (PackageChecker.isForeignPackage()) {
			if (AppContext.getShellVersion() >= 130) {
				return IStatusProvider.ProcessType.lockscreen;
			}
		}
		return IStatusProvider.ProcessType.main_page;
	}

	@Override
	public boolean isLockProcess() {
		// Each of these three checks compares a fixed type against the current process type via
		// isSameProcessType.
		return isSameProcessType(IStatusProvider.ProcessType.lockscreen, getProcessType());
	}

	@Override
	public boolean isMainProcess() {
		return isSameProcessType(IStatusProvider.ProcessType.main_page, getProcessType());
	}

	@Override
	public boolean isWallpaperProcess() {
		return isSameProcessType(IStatusProvider.ProcessType.wallpaper, getProcessType());
	}

	@Override
	public boolean isNetAvailable() {
		return HttpClientFactory.isNetAvailable(getContext());
	}

	@Override
	public boolean logEnable() {
		return FeatureStatus.log.isActive();
	}

	@Override
	public String getMacAddress() {
		return null;
	}

	@Override
	public String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	@Override
	public String getUserId() {
		// A new manager is created on every call.
		InitStateManager init_status = new InitStateManager();
		return init_status.getUid();
	}

	@Override
	public String getWeixinAppID() {
		// Maps known package names to fixed IDs. Any other package name, or null, returns null.
		String packageName = getPackageName();
		String id = null;
		if ("com.selrorix".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_1";
		} else if ("com.selrorix.stage".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_2";
		} else if ("com.selrorix.wallpaper.resource.number256000".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_3";
		} else if ("com.selrorix.wallpaper.resource.number5201".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_4";
		} else if ("com.selrorix.wallpaper.resource.number292475".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_5";
		} else if ("com.selrorix.oppo.wallpaper".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_6";
		} else if ("com.desity".equals(packageName)) {
			id = "YOUR_WEIXIN_APP_ID_7";
		}
		return id;
	}

}
