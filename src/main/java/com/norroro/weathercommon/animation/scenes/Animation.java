package com.norroro.weathercommon.animation.scenes;

import android.content.Context;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.obj.IAnimation;

/**
 * Base of the scenes: each scene puts its sprites on the painter in start() and drives the
 * painter through the IAnimation lifecycle.
 */
public abstract class Animation implements IAnimation {

    private boolean isRtl;

    public Animation() {
    }

    public Animation(Context context, IPainterView painter) {
        this(context, painter, false);
    }

    public Animation(Context context, IPainterView painter, boolean isRtl) {
        this.isRtl = isRtl;
    }

    public boolean isRtl() {
        return isRtl;
    }
}
