/*
 * Declares a status module that reports device, app, network, storage and process details on top
 * of the module lifecycle. Its nested enums cover process kinds, resource kinds and release
 * stages. ProcessType compares processes by a mutable string name, and ReleaseType turns a stage
 * and an optional platform into a database file name. Callers such as the server module consult
 * checkNetwork before going online.
 */
package com.selrorix.framework.provider.intf;

import android.content.pm.PackageInfo;

import app.protocol.HttpTransport;
import app.protocol.LogTag;
import app.protocol.NetworkInfo2;

public interface IStatusProvider extends IModuleProvider, IProguardMethods {
	public static final String PLATFORM = "android";
	static final String PATH_NAME_USERINFO = "userinfo";

	/**
	 * Each constant starts with a name equal to its identifier, for example pp is named "pp", but
	 * setName can change it at run time.
	 */
	static public enum ProcessType {
        unknown("unknown"),
        wallpaper("wallpaper"),
        main_page("main_page"),
        suspension("suspension"),
        lockscreen("lockscreen"),
        pp("pp");

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * Compares by name, not by constant, so two constants match once their names are equal. A
		 * null name matches only a null type or a type whose name is null. For example,
		 * lockscreen.matches(lockscreen) is true and lockscreen.matches(null) is false.
		 */
		public boolean matches(ProcessType type){
			boolean result = false;
			if(this.name == null){
				if(type == null || type.getName() == null){
					result = true;
				}
			}else{
				if(type != null){
					result = this.name.equals(type.getName());
				}
			}
			return result;
		}

		private ProcessType(String name){
			this.name = name;
		}
	};

	public static enum ResourceType {
		normal, wallpaper_resource, wallpaper_framework
	};

	public static enum ReleaseType {
		stage, release, close;

		/**
		 * A stage build on platform "x" gives "Fenrovel_x_Stage.db". A null platform with release
		 * gives "Fenrovel_Release.db". Every type except stage, close included, uses the _Release
		 * suffix.
		 */
		public String getDbFileName(String platform) {
            String prefix = (platform == null ? "Fenrovel" : "Fenrovel" + "_" + platform);
			String suffix = null;
 
			switch (this) {
			case stage:
				suffix = "_Stage.db";
				break;
			default:
				suffix = "_Release.db";
				break;
			};
			return prefix + suffix;
		}
	};

	@Deprecated
	NetworkInfo2.NetworkType getNetworkStatus();

	boolean checkPermissionUsed(String permission);

	/**
	 * The server module requires this, together with its own enabled flag, before sending any
	 * query or fetching addresses.
	 */
	boolean checkNetwork();

	String getLockScreenActivityClassName();

	String getWallpaperInfoActivityClassName();

	String getLockerServiceClassName();

	String getSelrorixTaskServiceClassName();
	
	String getLockScreenExternalActivityClassName();
	
	String getNetChangeReceiverClassName();
	
	String getProductPath();

	int getHeightPixels();
	
	int getDensityDPI();

	int getWidthPixels();
	
	ReleaseType getSystemReleaseType();

	String getUserId();

    String getV_id();

    String getThemePkg();

    String getMyPaperIds();

    String getMusic_id();

    String getGoogleAdvertisingID();

	String getLangugeType();

	String getFullVersion();

	String getSoftVersion();

	String getMicroVersion();

	int getIndependentVersion();

	long getChannel();

	String getCellId();

	String getLac();

	String getMcc();

	String getMnc();

	@Deprecated
	String getImei();

	@Deprecated
	String getAndroidID();

	@Deprecated
	String getMacAddress();

	String getTimezone();

	String getSdkName();

	String getVersion();

	int getVersionCode();

	int getNetworkType();

	PackageInfo getInfo();

	String getPackageName();
	
	String getHost();

	String getEditTextActivityClassName();

	String getWebActivityClassName();

	int getScreenHeightPixels();
	
	int getPid();

	HttpTransport getHttpClient();

	boolean logEnable();
	
	int getWallpaperResourceID();

    void checkAuthor(LogTag logTag, LogTag logtag2);

	void clearWallpaperMemory();

	void clearLockScreenMemory();
	
	String getWeixinAppID();

	@Deprecated
	boolean isNetAvailable();

	boolean isLockProcess();

	boolean isWallpaperProcess();

	ProcessType getDownloadProcessType();

	void checkWallpaerProcess();

	void checkUnWallpaperProcess();
	
	void checkWallpaperOrLockScreenProcess();

	ProcessType getProcessType();
    int getProcessTypePid(ProcessType phaseType);
	
	boolean isMainProcess();


	public boolean isSameProcessType(ProcessType sourceProcess,
			ProcessType targetProcess);

	public ResourceType getResourceType();

	boolean isSDCardMounted();

	boolean isSDCardRemoved();

	boolean isUseSDCard();

	boolean functionEnable(String func);

	void refreshUseSDCard();

	void ua(String key, String agentStrings[][]);

}
