/*
 * Tracks the device's connection class through the ConnectivityManager and tells a NetworkListener
 * when it changes. detectNetworkType maps the active network to a code: 1 for Wi-Fi, 2 for LTE, 4
 * for the listed 3G subtypes, 8 for other mobile, and 16 for no network or any other type. reset
 * stores a new code and notifies only when it changes. size returns a fresh reading without
 * storing it.
 */
package app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络监听器
 */
public class NetworkMonitor implements Resettable{

	// 日志接口
	private Logger logger = LoggerFactory.getLoggerByClass(getClass());
	
	/** 监听器 */
	private final NetworkListener listener;

	/** 网络类型*/
	private final AtomicInteger networkType = new AtomicInteger(0);

	/**
	 * 创建一个新的实例 NetworkMonitor.java
	 * 
	 * @param listener
	 */
	public NetworkMonitor(final NetworkListener listener) {

		this.listener = listener;

		// The stored type starts at 0, a code detection never returns. So this first reset always
		// notifies a non-null listener, for example onNetworkChanged(0, 1) on Wi-Fi.
		reset();
	}
	
	/**
	 * 检测网络类型
	 * 
	 * @return 1: wifi, 2: 4g, 4: 3g, 8: 2g 或未知移动网络, 16: 无网络
	 */
	private int detectNetworkType() {
		
		final ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = null;
		
		try {
			// If the lookup throws, info stays null and the result is 16, the same as having no
			// network.
			info = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			logger.warn("", e);
		}
		
		// get network type
		int networkType = info == null ? -1 : info.getType();
		
		int type;
		
		switch (networkType) {
		
		case -1:
			
			type = 16;
			break;
			
		case ConnectivityManager.TYPE_MOBILE:
			
			// Mobile subtypes return straight from the inner switch; an unlisted subtype counts as
			// 8.
			switch (info.getSubtype()) {
			
			// mobile2g
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				
				type = 8;
				return type;
				
				// mobile3g
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				
				type = 4;
				return type;
				
				// mobile4g
			case TelephonyManager.NETWORK_TYPE_LTE:
				
				type = 2;
				return type;
				
				// unknown
			default:
				
				type = 8;
				return type;
			}
			
		case ConnectivityManager.TYPE_WIFI:
			
			type = 1;
			break;
		// Any other connection type gets 16, the same code as no network.
		default:
			
			type = 16;
			break;
		}
		
		return type;
	}

	@Override
	public int size() {
		// 检测网络类型
		int res = detectNetworkType();
		// 获取指定类的日志引用
		LoggerFactory.getLoggerByClass(NetworkMonitor.class).debug("getNetworkType {}", res);
		return res;
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void reset() {

		logger.debug("[download_net_change] refreshNetworkType");
		int newType = detectNetworkType();
		LoggerFactory.getLoggerByClass(NetworkMonitor.class).debug("changeNetWork {} -> {}, start", networkType, newType);

		// 只有当网络发生变化的时候，才会发送通知，如果没有必要发送的话，直接忽略
		if (networkType.get() != newType) {
			int oldType = networkType.get();
			networkType.set(newType);
			if (listener != null) {
				// 通知网络变化
				listener.onNetworkChanged(oldType, networkType.get());
			}
		}
		LoggerFactory.getLoggerByClass(NetworkMonitor.class).debug("changeNetWork end");
	}
}
