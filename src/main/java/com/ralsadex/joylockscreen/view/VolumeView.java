/*
 * A short-lived volume panel with an icon and a seek bar. handleKeyEvent turns a volume-key press
 * into a one-step change on the music stream while music plays, and on the ring stream otherwise.
 * It then calls update, which shows the panel, picks the stream's icon, syncs the bar and
 * schedules hiding. Each update or user drag restarts a 2-second timer on hideHandler, whose
 * message 0 sets the view to GONE. Dragging the bar writes to the stream that was last passed to
 * update.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.joylockscreen.view.viewupdate.VolumeInfo;

/**
 *
 * Description: 音量视图<br>
 */
public class VolumeView extends LinearLayout implements IViewUpdate<VolumeInfo> {

    /**
     * Starts at -2, which differs from the streams update has icons for, so the first such update
     * sets the icon.
     */
    private int streamType = -2;
    private SeekBar seekBar;
    private ImageView volumeIcon;
    private Handler hideHandler;

    public VolumeView(Context context) {
        super(context);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void scheduleHide() {
        // Clearing the pending message first means repeated calls extend the delay instead of
        // stacking; the panel hides 2000 ms after the last call.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private AudioManager audioManager;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        LogUtils.d("VolumeView -- dispatchKeyEvent -- event = " + event);
        return super.dispatchKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // This local shadows the field; the field changes only inside update.
        int streamType;
        if (audioManager.isMusicActive()) {
            streamType = AudioManager.STREAM_MUSIC;
        } else {
            streamType = AudioManager.STREAM_RING;
        }
        boolean processed = false;
        // Both volume keys return true for every action, so ACTION_UP is consumed too but changes
        // nothing; any other key returns false.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int vol = audioManager.getStreamVolume(streamType);
                    int max = audioManager.getStreamMaxVolume(streamType);
                    vol--;
                    // Clamps at 0: a press at volume 0 stays at 0, and the view is still updated
                    // and shown.
                    if (vol <= 0) {
                        vol = 0;
                    }
                    audioManager.setStreamVolume(streamType, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    update(new VolumeInfo(vol, max, streamType));
                }
                processed = true;
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int vol = audioManager.getStreamVolume(streamType);
                    int max = audioManager.getStreamMaxVolume(streamType);
                    vol++;
                    // Clamps at max: with max 15, a press at 15 stays at 15.
                    if (vol >= max) {
                        vol = max;
                    }
                    audioManager.setStreamVolume(streamType, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    update(new VolumeInfo(vol, max, streamType));
                }
                processed = true;
                break;
        }

        return processed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        volumeIcon = (ImageView) findViewById(R.id.iv_volume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are written back; setProgress from update reports fromUser false, so
                // it does not loop into another volume write.
                if (fromUser) {
                    AudioManager manager = (AudioManager) getContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    manager.setStreamVolume(streamType, progress, 0);
                    scheduleHide();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void init() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.volume_view, this);
        // A Handler created without a Looper binds to the looper of the thread that builds the
        // view.
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void update(VolumeInfo data) {
        // Shown on every update, even if nothing changed, and then hidden again by scheduleHide.
        setVisibility(VISIBLE);
        int type = data.getStreamType();
        if (streamType != type) {
            streamType = type;
            switch (data.getStreamType()) {
                case AudioManager.STREAM_RING:
                    volumeIcon.setImageResource(R.drawable.ic_volume);
                    break;
                case AudioManager.STREAM_MUSIC:
                    volumeIcon.setImageResource(R.drawable.ic_music);
                    break;
                case AudioManager.STREAM_NOTIFICATION:
                    volumeIcon.setImageResource(R.drawable.ic_notifications);
                    break;
                case AudioManager.STREAM_ALARM:
                    volumeIcon.setImageResource(R.drawable.ic_alarm);
                    break;
                default:
                    break;

            }
        }
        // Max is set before progress so that the new progress is not clamped to the old max.
        if (seekBar.getMax() != data.getMax()) {
            seekBar.setMax(data.getMax());
        }
        if (seekBar.getProgress() != data.getProgress()) {
            seekBar.setProgress(data.getProgress());
        }
        scheduleHide();
    }
   
}
