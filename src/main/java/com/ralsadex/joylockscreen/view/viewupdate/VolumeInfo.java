package com.ralsadex.joylockscreen.view.viewupdate;

/**
 * A stream's volume, its maximum and the stream type, as shown by VolumeView.
 */
public class VolumeInfo {
    private final int progress;
    private final int max;
    private final int streamType;

    public VolumeInfo(int progress, int max, int streamType) {
        this.progress = progress;
        this.max = max;
        this.streamType = streamType;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public int getStreamType() {
        return streamType;
    }
}
