/*
 * Reports volume to its view as VolumeInfo. getVolumeInfo reads the current and maximum levels of
 * the music stream from AudioManager. The receiver set up in refresh builds a VolumeInfo from each
 * volume-change broadcast and dispatches it. refresh also subscribes to KeyEvent on the event bus,
 * and unregister drops both the subscription and the receiver.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.utils.LogUtils;

public class VolumeUpdater extends AViewUpdater implements Subscriber<KeyEvent> {

    private AudioManager audioManager;
    private BroadcastReceiver receiver;
    private Context context;

    @Override
    Object getValue() {
        return getVolumeInfo();
    }

    /**
     * Always reads STREAM_MUSIC, whichever stream last changed.
     */
    VolumeInfo getVolumeInfo() {
        int streamType = AudioManager.STREAM_MUSIC;
        int volume = audioManager.getStreamVolume(streamType);
        int maxVolume = audioManager.getStreamMaxVolume(streamType);

        return new VolumeInfo(volume, maxVolume, streamType);
    }

    @Override
    public void refresh() {
        super.refresh();

        EventbusCenter.getInstance().register(KeyEvent.class, this);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug( " intent -  2  - ation = "+intent.getAction());

                // A missing value extra gives 0 and a missing stream type falls back to music; the
                // maximum is looked up for the stream the broadcast names, so a ring stream change
                // reports ring stream bounds.
                int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);

                int maxVolume = audioManager.getStreamMaxVolume(streamType);

                dispatch(new VolumeInfo(volume, maxVolume, streamType));

            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.media.EXTRA_PREV_VOLUME_STREAM_DEVICES");


        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    void unregister() {
        super.unregister();

        EventbusCenter.getInstance().unregister(KeyEvent.class, this);

        context.unregisterReceiver(receiver);
    }


    /**
     * context and audioManager are set here because refresh, getVolumeInfo and the receiver all
     * use them.
     */
    public VolumeUpdater(IViewUpdate<VolumeInfo> volumeView) {
        super(volumeView);
        context = LockApplication.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Overrides the base hook so it always answers false.
     */
    @Override
    protected boolean shouldUpdate() {
        return false;
    }

    public void onEvent(KeyEvent keyEvent) {
        LogUtils.debug("onEvent -- event = " + keyEvent);
        int keyCode = keyEvent.getKeyCode();

        boolean isMusicActive = audioManager.isMusicActive();

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        }
    }
}
