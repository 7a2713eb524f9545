/*
 * Singleton that initialises the ad network once, on first getInstance, through an HkNativeSdkImpl
 * built with the application context. It hands out new HkNativeSdkImpl instances from createSdk.
 */
package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk;

import android.content.Context;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdConstants;

/**
 * sdk client
 *
 */
public class NativeSdkClient {

	private INativeAdSdk sdk = null;
	private Context context = null;

	private NativeSdkClient() {
		context = LockApplication.getContext();
		sdk = new HkNativeSdkImpl(context);
		sdk.init(context, AdConstants.getHawkAdKey());
	}

	public static NativeSdkClient getInstance() {
		return NativeSdkClientHolder.instance;
	}

	public INativeAdSdk createSdk() {
		// Returned instances are not the one initialised above; each keeps its own listener.
		return new HkNativeSdkImpl(context);
	}

	public static class NativeSdkClientHolder {
		public static NativeSdkClient instance = new NativeSdkClient();
	}
}
