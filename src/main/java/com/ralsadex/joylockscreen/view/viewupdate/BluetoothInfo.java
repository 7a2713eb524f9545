package com.ralsadex.joylockscreen.view.viewupdate;

/**
 * 蓝牙状态
 */
public enum  BluetoothInfo {
    BLUETOOTH_INFO_OFF, //没有打开蓝牙开关的
    BLUETOOTH_INFO_ON, //没有连接设备
    BLUETOOTH_INFO_CONNECT //手机连接了蓝牙设备
}
