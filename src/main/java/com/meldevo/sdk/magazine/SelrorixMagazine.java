/*
 * Exposes the magazine SDK as a process-wide singleton that forwards calls to an
 * ISelrorixMagazineLockForVendor locker. init must run first, on the main thread with a non-null
 * Handler: it builds a FenrovelApplication, obtains the locker from AppContext, registers the
 * Handler and posts MSG_SDK_INIT_SUCCESS or MSG_SDK_INIT_FAILURE to it. Until the locker exists,
 * each forwarding method logs an error and returns false or null. The content, source and shelf
 * queries also return null while the screen is off. showMagazine, hideMagazine, setMagazineData
 * and unBindContentService have empty bodies.
 */
package com.meldevo.sdk.magazine;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selrorix.FenrovelApplication;
import com.selrorix.common.lib.intf.ISelrorixMagazineLockForVendor;

import app.protocol.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelrorixMagazine {

	public static final boolean IS_STAGE = false;

	/** 下载新媒体content下载成功 **/
	public static final int MSG_SDK_CONTENT_DOWNLOAD_SUCCESS = 1001;

	/** 下载新媒体content删除成功 **/
	public static final int MSG_SDK_CONTENT_DELETE_SUCCESS = 1002;

	/** 初始化成功 **/
	public static final int MSG_SDK_INIT_SUCCESS = 1003;

	/** 下载新媒体source下载成功 **/
	public static final int MSG_SDK_SOURCE_DOWNLOAD_SUCCESS = 1004;

	/** 下载新媒体content下载失败 **/
	public static final int MSG_SDK_CONTENT_DOWNLOAD_FAILURE = 3001;

	/** 磁盘空间不足 **/
	public static final int MSG_SDK_CONTENT_DOWNLOAD_FAILURE_BY_DISK_NO_AVAILABLE = 3005;

	/** 下载新媒体content删除失败 **/
	public static final int MSG_SDK_CONTENT_DELETE_FAILURE = 3002;

	/** 初始化失败 **/
	public static final int MSG_SDK_INIT_FAILURE = 3003;

	/** 下载新媒体source下载失败 **/
	public static final int MSG_SDK_SOURCE_DOWNLOAD_FAILURE = 3004;

	/** 下载新媒体content空 **/
	public static final int MSG_SDK_CONTENT_DOWNLOAD_EMPTY = 2001;

	/** WIFI flag **/
	public static final int SELRORIX_SDK_NET_WIFI_FLAG = 1;
	/** GPRS/2G/3G/4G flag **/
	public static final int SELRORIX_SDK_NET_GPRS_FLAG = 2;
	/**
	 * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
	 * first getInstance call, and class initialization runs once even under concurrent access.
	 */
	static class InstanceHolder {
		private final static SelrorixMagazine INSTANCE =
				new SelrorixMagazine();
	}

	private final String TAG = SelrorixMagazine.class.getName();

	/**
	 * Null until init creates it; if creation yields null it stays null, so the next init tries
	 * again.
	 */
	private ISelrorixMagazineLockForVendor summitMagazineLocker;

	private Context mContext;

	private View magazineView;

	private SelrorixMagazine() {

	}

	/**
	 * True only when the calling thread's Looper is the main Looper; a thread with no Looper gets
	 * null from myLooper and fails the check.
	 */
	private boolean checkMain() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public final static SelrorixMagazine getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * is screen on.
	 *
	 * @return boolean
	 */
	private boolean isScreenOn() {
		// mContext stays null until init. The locker is null then too, so callers reach their
		// locker check and return null.
		if (mContext == null) {
			return true;
		}
		PowerManager mPM = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20; earlier releases only have isScreenOn.
		if (Build.VERSION.SDK_INT >= 20) {
			return mPM.isInteractive();
		} else {
			return mPM.isScreenOn();
		}
	}

	/**
	 * 设置magazine 下载路径
	 *
	 * @param dirPath
	 */
	@Deprecated
	private boolean setSelrorixMagazineDownloadPath(String dirPath) {
		Log.i(TAG, "setSelrorixMagazineDownloadPath dirPath =" + dirPath);
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.setSelrorixMagazineDownloadPath(dirPath);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	public View getMagazineView() {
		return magazineView;
	}


	/**
	 * hide magazine, does nothing
	 * @return SelrorixMagazine
	 */
	public SelrorixMagazine hideMagazine() {



		return this;
	}

	/**
	 * 全局首先执行init
	 * 
	 */
	public SelrorixMagazine init(Context context, Handler handler, String downloadPath) {
		long sTimeInit = System.currentTimeMillis();
		Log.d(TAG, "init start");
		Log.i(TAG, "is First Run");
		// Both checks throw before any field changes, so a rejected call leaves the previous
		// context and locker in place.
		if (!checkMain()) {
			throw new IllegalStateException("Method call should happen from the main thread.");
		}
		if (handler == null) {
			throw new IllegalStateException("handler can not be null");
		}
		// The context is replaced on every init, even when a locker from an earlier call is kept.
		mContext = context;
		// The application build and locker creation run only while no locker exists, so a repeat
		// init reuses it but still re-registers the handler and sends another success message.
		if (summitMagazineLocker == null) {
			FenrovelApplication fenrovelApplication = new FenrovelApplication();
			fenrovelApplication.buildApplication(mContext, fenrovelApplication);
			summitMagazineLocker = AppContext.getMagazineCommonModule().createMagazineLock();
		}
		Message msg = new Message();
		if (summitMagazineLocker == null) {
			// On failure the method returns before the timing log, and the handler receives 3003
			// through its own message queue.
			msg.what = MSG_SDK_INIT_FAILURE;
			handler.sendMessage(msg);
			return this;
		} else {
			setSelrorixMagazineCallbackHandler(handler);
			// TextUtils.equals(null, x) is true only when x is null, so an empty string is still
			// forwarded as a path.
			if (!TextUtils.equals(null, downloadPath)) {
				setSelrorixMagazineDownloadPath(downloadPath);
			}
			msg.what = MSG_SDK_INIT_SUCCESS;
			handler.sendMessage(msg);

		}
		long eTimeInit = System.currentTimeMillis();
		long costInit = eTimeInit - sTimeInit;
		Log.d(TAG, "init end:" + costInit);
		return this;
	}

	/**
	 * 内容资讯同步
	 * 
	 * @return boolean
	 */
	@Deprecated
	public boolean notifySelrorixMagazineSyncContent(String filePathURI) {
		Log.i(TAG, "notifySelrorixMagazineSyncContent");
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.notifySelrorixMagazineSyncContent(filePathURI);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * 内容资讯同步，列表参数
	 * 
	 * @return boolean
	 */
	@Deprecated
	public boolean notifySelrorixMagazineSyncContent(List list) {
		Log.i(TAG, "notifySelrorixMagazineSyncContent");
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.notifySelrorixMagazineSyncContent(list);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	public String obtainSelrorixMagazineContents() {
		// Same as the String overload, called with a null json argument.
		return obtainSelrorixMagazineContents(null);
	}
	/**
	 * 获取客户端本地Content列表
	 */
	@Deprecated
	public String obtainSelrorixMagazineContents(String json) {
		Log.i(TAG, "obtainSelrorixMagazineContents");
		// With the screen off the locker is not queried and null comes back, the same value an
		// uninitialized call returns, so a caller can't tell the two apart.
		if (!isScreenOn()) {
			Log.w(TAG, "Screen off , not obtainSelrorixMagazineContents");
			return null;
		}
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.obtainSelrorixMagazineContents(json);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return null;
	}

	/**
	 * 获取所有source列表
	 */
	public String obtainSelrorixMagazineSources() {
		Log.i(TAG, "obtainSelrorixMagazineSources");
		if (!isScreenOn()) {
			Log.w(TAG, "Screen off , not obtainSelrorixMagazineSources");
			return null;
		}
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.obtainSelrorixMagazineSources();
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return null;
	}

	/**
	 * 提供Source ID查询功能
	 */
	public List queryShelfMagazineId() {
		Log.i(TAG, "queryShelfMagazineId");
		if (!isScreenOn()) {
			Log.w(TAG, "Screen off ,not queryShelfMagazineId");
			return null;
		}
		if (summitMagazineLocker != null) {
			List magazineIdList = null;
			// The locker returns IDs joined by the letter a: "a" alone gives an empty ArrayList,
			// "12a34" gives [12, 34], "a12" keeps a leading empty entry, and "aa" splits to zero
			// elements and leaves null, as do null and "". Split results come from Arrays.asList,
			// a fixed-size list that rejects add and remove.
			String magazineIdStr = summitMagazineLocker.queryShelfMagazineId();
			Log.i(TAG,"queryShelfMagazineId magazineIdStr = " + magazineIdStr);
			if (magazineIdStr != null) {
				if (magazineIdStr.equals("a")) {
					magazineIdList = new ArrayList();
				} else if (magazineIdStr.length() > 0) {
					String[] magazineAllIdStr = magazineIdStr.split("a");
					if (magazineAllIdStr.length > 0) {
						magazineIdList = Arrays.asList(magazineAllIdStr);
					}
				}
			}
			return magazineIdList;
		} else {
			Log.e(TAG, "summitMagazineLocker is null");

		}
		return null;
	}

	/**
	 * 设置调试模式
	 * @param isDebug
     */
	public boolean setDebug(boolean isDebug) {
		// false here can mean either that no locker exists or that the locker itself answered
		// false; the other forwarding methods share this ambiguity.
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.setDebug(isDebug);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * set Magazine data, does nothing.
	 * @param key
	 * @param type
	 * @param value
     */
	public SelrorixMagazine setMagazineData(String key, ResType type, String value) {



		return this;
	}

	public void unBindContentService() {
	}

	/**
	 * In this class it is used only as the type parameter of setMagazineData, whose body ignores
	 * it.
	 */
	public enum ResType{

		STATIC,

		DYNAMIC
	}

	/**
	 * 设置回调Handler
	 * @param handler
     */
	public boolean setSelrorixMagazineCallbackHandler(Handler handler) {
		// init already calls this with its own handler; calling it again passes the new handler to
		// the locker.
		Log.i(TAG, "setSelrorixMagazineCallbackHandler");
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.setSelrorixMagazineCallbackHandler(handler);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * 提供Flag功能，针对是否允许下载新更新、2G/3G/4G、wifi内容做设置
	 *
	 * @param flag
	 */
	public boolean setSelrorixMagazineUpdateFlag(int flag) {
		// The flag is forwarded without checks. The defined values are SELRORIX_SDK_NET_WIFI_FLAG (1)
		// and SELRORIX_SDK_NET_GPRS_FLAG (2).
		Log.i(TAG, "setSelrorixMagazineUpdateFlag flag =" + flag);
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.setSelrorixMagazineUpdateFlag(flag);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * show magazine, does nothing.
	 * @return SelrorixMagazine
	 */
	public SelrorixMagazine showMagazine() {


		return this;
	}

	/**
	 * 提供启动mag更新服务功能
	 */
	public boolean startSelrorixMagazineUpdateTask() {
		Log.i(TAG, "startSelrorixMagazineUpdateTask");
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.startSelrorixMagazineUpdateTask();
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * 提供终止mag更新服务功能
	 */
	public boolean stopSelrorixMagazineUpdateTask() {
		Log.i(TAG, "stopSelrorixMagazineUpdateTask");
		if (summitMagazineLocker != null) {
			return summitMagazineLocker.stopSelrorixMagazineUpdateTask();
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}

	/**
	 * 后台订阅
	 *
	 * @param elementJSONString
	 * @param needNotify
	 * @return 是否执行成功
	 */
	public boolean subscribeSelrorixMagazineSource(String elementJSONString, int needNotify) {
		Log.i(TAG, "subscribeSelrorixMagazineSource");
		if (summitMagazineLocker != null) {
			// needNotify is forwarded unchanged; no values for it are defined in this class.
			return summitMagazineLocker.subscribeSelrorixMagazineSource(elementJSONString, needNotify);
		} else {
			Log.e(TAG, "summitMagazineLocker is null");
		}
		return false;
	}
}
