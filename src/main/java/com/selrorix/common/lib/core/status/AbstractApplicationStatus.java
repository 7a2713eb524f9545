package com.selrorix.common.lib.core.status;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.meldevo.sdk.magazine.BuildConfig;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.HttpClientFactory;
import app.protocol.HttpTransport;
import app.protocol.VersionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the status module: package, version, screen and process facts of the host app, and the
 * class names of the SDK's own components.
 */
public abstract class AbstractApplicationStatus extends AbstractModuleProvider implements IStatusProvider {

	private final Map<ProcessType, String> processNameKeys = new HashMap<ProcessType, String>();
	private ProcessType processType;
	private boolean useSDCard = true;

	/** The network connection of the device and the HTTP client the SDK sends with. */
	protected class Client {
		public int getConnectionType() {
			ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			return info == null ? -1 : info.getType();
		}

		public HttpTransport toHttpClient() {
			return new HttpTransport();
		}
	}

	private final Client client = new Client();

	protected Client getClient() {
		return client;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		refreshUseSDCard();
	}

	/** Process name of each process type: the main process, and the ":lockscreen"/":wallpaper" ones. */
	protected Map getProcessNameKeys() {
		if (processNameKeys.isEmpty()) {
			String packageName = getPackageName();
			processNameKeys.put(ProcessType.main_page, packageName);
			processNameKeys.put(ProcessType.lockscreen, packageName + ":lockscreen");
			processNameKeys.put(ProcessType.wallpaper, packageName + ":wallpaper");
		}
		return processNameKeys;
	}

	private String getCurrentProcessName() {
		if (android.os.Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == android.os.Process.myPid()) {
					return info.processName;
				}
			}
		}
		return getPackageName();
	}

	@Override
	public ProcessType getProcessType() {
		if (processType == null) {
			String processName = getCurrentProcessName();
			ProcessType type = ProcessType.unknown;
			for (Object entry : getProcessNameKeys().entrySet()) {
				Map.Entry<ProcessType, String> e = (Map.Entry<ProcessType, String>) entry;
				if (e.getValue().equals(processName)) {
					type = e.getKey();
				}
			}
			processType = type;
		}
		return processType;
	}

	@Override
	public String getPackageName() {
		return getContext().getPackageName();
	}

	@Override
	public PackageInfo getInfo() {
		try {
			return getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public String getHost() {
		return getPackageName();
	}

	@Override
	public boolean checkPermissionUsed(String permission) {
		return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public boolean checkNetwork() {
		return HttpClientFactory.isNetAvailable(getContext());
	}

	@Override
	public String getLockScreenActivityClassName() {
		return "com.selrorix.LockScreenActivity";
	}

	@Override
	public String getWallpaperInfoActivityClassName() {
		return "com.selrorix.WallpaperInfoActivity";
	}

	@Override
	public String getLockerServiceClassName() {
		return "com.selrorix.LService";
	}

	@Override
	public String getSelrorixTaskServiceClassName() {
		return "com.selrorix.TService";
	}

	@Override
	public String getLockScreenExternalActivityClassName() {
		return "com.selrorix.LockScreenExternalActivity";
	}

	@Override
	public String getNetChangeReceiverClassName() {
		return "com.selrorix.service.net.NetChangeReceiver";
	}

	@Override
	public String getEditTextActivityClassName() {
		return "com.selrorix.EditTextActivity";
	}

	@Override
	public String getWebActivityClassName() {
		return "com.selrorix.WebActivity";
	}

	@Override
	public String getProductPath() {
		return getContext().getFilesDir().getAbsolutePath();
	}

	private DisplayMetrics getMetrics() {
		return getContext().getResources().getDisplayMetrics();
	}

	@Override
	public int getHeightPixels() {
		return getMetrics().heightPixels;
	}

	@Override
	public int getScreenHeightPixels() {
		return getMetrics().heightPixels;
	}

	@Override
	public int getWidthPixels() {
		return getMetrics().widthPixels;
	}

	@Override
	public int getDensityDPI() {
		return getMetrics().densityDpi;
	}

	@Override
	public ReleaseType getSystemReleaseType() {
		return new VersionInfo(getContext()).getReleaseType() == VersionInfo.ReleaseType.stage ? ReleaseType.stage
				: ReleaseType.release;
	}

	@Override
	public String getThemePkg() {
		return null;
	}

	@Override
	public String getMyPaperIds() {
		return null;
	}

	@Override
	public String getMusic_id() {
		return null;
	}

	@Override
	public String getGoogleAdvertisingID() {
		return null;
	}

	@Override
	public String getFullVersion() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public String getSoftVersion() {
		String full = getFullVersion();
		return full.substring(0, full.lastIndexOf('.'));
	}

	@Override
	public String getMicroVersion() {
		String full = getFullVersion();
		return full.substring(full.lastIndexOf('.') + 1);
	}

	@Override
	public int getIndependentVersion() {
		return BuildConfig.VERSION_CODE;
	}

	@Override
	public String getVersion() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public int getVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	@Override
	public String getSdkName() {
		return BuildConfig.APPLICATION_ID;
	}

	@Override
	public String getImei() {
		return null;
	}

	@Override
	public String getAndroidID() {
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public boolean isUseSDCard() {
		return useSDCard;
	}

	@Override
	public void refreshUseSDCard() {
		useSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
