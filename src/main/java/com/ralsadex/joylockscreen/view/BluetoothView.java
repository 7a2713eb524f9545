/*
 * Image view that reflects Bluetooth state: hidden when off, otherwise visible with an icon for on
 * or for connected.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.viewupdate.BluetoothInfo;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;

public class BluetoothView extends ImageView implements IViewUpdate<BluetoothInfo> {
    public BluetoothView(Context context) {
        super(context);
        initView();
    }

    public BluetoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }

    @Override
    public void update(BluetoothInfo bluetoothInfo) {
        // OFF uses GONE so the view takes no layout space; a null state throws
        // NullPointerException, since switching on an enum dereferences it.
        switch (bluetoothInfo) {
            case BLUETOOTH_INFO_OFF:
                setVisibility(GONE);
                break;
            case BLUETOOTH_INFO_ON:
                setVisibility(VISIBLE);
                setImageResource(R.drawable.bluetooth_on);
                break;
            case BLUETOOTH_INFO_CONNECT:
                setVisibility(VISIBLE);
                setImageResource(R.drawable.bluetooth_connected);
                break;
        }
    }
}
