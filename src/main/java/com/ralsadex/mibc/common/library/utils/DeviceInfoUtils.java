/*
 * Reads device identifiers: the IMEI through the telephony service, the build serial, and the
 * Wi-Fi MAC address. getMacAddress2 first tries the wlan0 network interface through
 * getWlanMacAddress and falls back to WifiManager connection info. The public methods swallow
 * every Throwable and return an empty string instead of failing.
 */
package com.ralsadex.mibc.common.library.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfoUtils {
	
    /**
     * Scans the network interfaces for one named wlan0 (case-insensitive) and formats its hardware
     * address as lowercase colon-separated hex, so bytes 0x02, 0xAB give "02:ab". Returns null
     * when no such interface exists, when it has no hardware address, or when enumeration throws.
     */
    private static String getWlanMacAddress() {
        try {
        	List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces()); 
        	for(NetworkInterface networkInterface : networkInterfaceList){ 
        		if(networkInterface.getName().equalsIgnoreCase("wlan0")){ 
        			byte[] mac= networkInterface.getHardwareAddress(); 
        			if(mac==null) 
        				return null; 
        			StringBuilder sb=new StringBuilder(); 
        			for(byte b:mac){ 
        				sb.append(String.format("%02X:", b)); 
        			} 
        			// Drops the trailing colon left by the per-byte format.
        			if(sb.length()>0) sb.deleteCharAt(sb.length()-1); 
        			return sb.toString().toLowerCase(); 
        		} 
        	} 
		} catch (Exception e) {}
        return null;
        
    }
    
	@SuppressLint("MissingPermission")
	public static String getImei(Context context) {
        String imei = "";
        try {
            // Before Android M the permission is granted at install time, so only newer versions
            // check READ_PHONE_STATE at runtime. Without it the empty string is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Throwable e){}
        return imei;
    }
	
	@SuppressLint("MissingPermission")
    public static String getSerial(Context context) {
        String serial = "";
        try {
            serial = android.os.Build.SERIAL;
        } catch (Throwable e){}
        return serial;
    }
    
    @SuppressLint("MissingPermission")
    public static String getMacAddress2(Context context) {
        try {
        	String result = DeviceInfoUtils.getWlanMacAddress();
        	// A null or empty result from the interface scan falls through to the WifiManager
        	// lookup.
        	if (!TextUtils.isEmpty(result)) {
        		return result;
        	}
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Without ACCESS_WIFI_STATE the method returns the empty string below.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            }
        }catch(Throwable e){}
        return "";
    }
    

}
