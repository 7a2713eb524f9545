/*
 * Reports the Bluetooth state to its targets as a BluetoothInfo. queryState classifies the adapter
 * as off, on, or connected by checking the A2DP, headset and health profiles. refresh first pushes
 * the current state through the base class and then registers a receiver that re-queries and
 * dispatches on each adapter state-change broadcast. unregister removes that receiver.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.LogUtils;

public class Bluetoothupdater extends AViewUpdater {

    private BroadcastReceiver receiver;
    private Context context;

    /**
     * Registers the one given target.
     */
    public Bluetoothupdater(IViewUpdate<BluetoothInfo> viewUpdates){
        super(viewUpdates);
        context = LockApplication.getContext();
    }

    @Override
    Object getValue() {
        return getInfo();
    }

    BluetoothInfo getInfo() {
        return queryState();
    }

    /**
     * 查询蓝牙连接的状态
     */
    private BluetoothInfo queryState(){
        //获取默认的蓝牙适配器对象
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is reported the same way as one with Bluetooth
        // switched off.
        if(defaultAdapter==null){
            //NOT EXISTS
            return BluetoothInfo.BLUETOOTH_INFO_OFF;
        }else{
            if(!defaultAdapter.isEnabled()){
                //close
                return BluetoothInfo.BLUETOOTH_INFO_OFF;
            }else {
                //open
                int a2dpState = defaultAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                int headsetState = defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                // Any one of the three profiles being connected is enough to report connected;
                // other profiles are not checked.
                int healthState = defaultAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);

                boolean isA2dpConnected=(a2dpState == BluetoothProfile.STATE_CONNECTED);
                boolean isHeadsetConnected=(headsetState == BluetoothProfile.STATE_CONNECTED);
                boolean isHealthConnected=(healthState == BluetoothProfile.STATE_CONNECTED);
                //蓝牙连接上设备了
                if(isA2dpConnected||isHeadsetConnected||isHealthConnected){
                    return BluetoothInfo.BLUETOOTH_INFO_CONNECT;
                }else{
                //蓝牙没有连接设备
                    return BluetoothInfo.BLUETOOTH_INFO_ON;
                }
            }
        }
    }
    @Override
    void unregister() {
        super.unregister();
        // Removes the receiver stored by the latest refresh, so refresh must have run first.
        context.unregisterReceiver(receiver);
    }

    /**
     * 注册蓝牙监听广播 观察者注册
     */
    @Override
    public void refresh() {
        // Pushes the current state before listening, so targets start with a value.
        super.refresh();
        // Only adapter on/off state changes are in the filter, so a profile connecting while the
        // adapter stays on does not trigger a dispatch by itself.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                    LogUtils.debug("blue == "+queryState());
                    //将数据同步出去
                    dispatch(queryState());
                }
            }
        };
        context.registerReceiver(receiver,filter);
    }
}
