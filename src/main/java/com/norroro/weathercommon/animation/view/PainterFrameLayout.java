package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.ISprite;

/**
 * FrameLayout host of the view sprites: each sprite is a child view, and the frame loop of
 * ViewGroupPainterHelper runs while the host is started and attached to a window.
 */
public class PainterFrameLayout extends FrameLayout implements IPainterView {

    private static final int ATTACHED = 4;

    private ViewGroupPainterHelper helper;

    public PainterFrameLayout(Context context) {
        super(context);
        helper = new ViewGroupPainterHelper(this);
    }

    public PainterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ViewGroupPainterHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        helper.addState(ATTACHED);
    }

    @Override
    protected void onDetachedFromWindow() {
        helper.removeState(ATTACHED);
        super.onDetachedFromWindow();
    }

    @Override
    public void removeAllSprites() {
        helper.removeAllSprites();
    }

    @Override
    public void addSprite(ISprite sprite) {
        helper.addSprite(sprite);
    }

    @Override
    public void start2() {
        helper.start2();
    }

    @Override
    public void stop() {
        helper.stop();
    }

    @Override
    public void init() {
        helper.init();
    }

    @Override
    public void release() {
        helper.release();
    }
}
