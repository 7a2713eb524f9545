/*
 * Drives a set of sprite views hosted inside a ViewGroup. Each added sprite is set up, added as a
 * child view and announced to the connecters. A frame loop posted on the parent view then calls
 * every connecter and every sprite about every 33 ms. The loop runs only while the started bit and
 * the attached bit of the state set are both present; stateRunnable makes that decision after each
 * state change. Sprite and connecter lists are guarded by a read-write lock and handed out as
 * cached clones, so init must run before any sprite is added or read.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.ISprite;
import com.norroro.weathercommon.animation.ISpriteConnecter;
import com.norroro.weathercommon.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 对应视图控制器<br/>
 */
public class ViewGroupPainterHelper implements IPainterView {
    /**
     * Live list, changed only under the write lock; readers get spriteSnapshot instead.
     */
    protected final ArrayList<ISprite> sprites;
    /**
     * Cached clone returned by getSprites; reset to null on every change so the next read clones
     * again.
     */
    protected ArrayList<ISprite> spriteSnapshot;
    protected ArrayList<ISpriteConnecter> connecterSnapshot;
    /**
     * Both locks stay null until init creates them.
     */
    protected Lock readLock;
    protected Lock writeLock;
    private Context context;
    protected Rect bounds = new Rect();
    protected BitmapManager bitmapManager;
    protected ArrayList<ISpriteConnecter> connecters;
    protected IPainterView.OnRunningListener runningListener;
    private ViewGroup parentView;

    /**
     * Bit set. 1 is the started flag toggled by start2/stop, 2 marks the frame loop as running,
     * 4 is set by the host view while it is attached to a window, and frames begin only while 1
     * and 4 are both set.
     */
    private int state = 0;
    private Path path = new Path();
    private RectF rectF = new RectF();

    public BitmapManager getBitmapManager() {
        return this.bitmapManager;
    }

    @Override
    public int getHeight() {
        return this.parentView.getHeight();
    }

    @Override
    public int getWidth() {
        return this.parentView.getWidth();
    }

    /**
     * Sets the bits and re-evaluates the frame loop; when all bits are already present nothing
     * runs, so repeated start2 calls restart nothing.
     */
    protected void addState(int state) {
        if (this.hasState(state)) {
            return;
        }
        this.state |= state;
        this.updateState();
    }

    private void updateState() {
        this.stateRunnable.run();
    }

    protected void removeState(int state) {
        if (!this.hasState(state)) {
            return;
        }
        // XOR clears the bits only because the check above confirmed every one is set; on a
        // partial match it would set the missing ones instead.
        this.state ^= state;
        this.updateState();
    }

    /**
     * True only when every bit of the argument is set, so hasState(5) needs both 1 and 4.
     */
    public boolean hasState(int state) {
        return (this.state & state) == state;
    }

    @Override
    public void addSprite(ISprite sprite) {
        this.writeLock.lock();
        // A sprite already in the list is ignored, so setUp and the connecter callback run once
        // per sprite.
        if (!this.sprites.contains(sprite)) {
            // setUp runs before the sprite joins the list and the view tree, so its onAttach
            // already sees this painter.
            sprite.setUp(this);
            this.sprites.add(sprite);
            this.parentView.addView((View) sprite);
            for (ISpriteConnecter connecter : connecters) {
                connecter.onSpriteAdded(sprite, 1);
            }
            this.spriteSnapshot = null;
        }
        this.writeLock.unlock();
    }

    @Override
    public void removeAllSprites() {
        this.writeLock.lock();
        for (ISprite sprite : sprites) {
            sprite.onRemoved();
        }
        this.sprites.clear();
        this.spriteSnapshot = null;
        this.writeLock.unlock();
    }

    /**
     * Returns the cached clone, making a new one when the list changed since the last call; later
     * adds do not alter a list already handed out.
     */
    public List<ISprite> getSprites() {
        this.readLock.lock();
        if (this.spriteSnapshot == null) {
            this.spriteSnapshot = (ArrayList<ISprite>) this.sprites.clone();
        }
        ArrayList<ISprite> snapshot = spriteSnapshot;
        this.readLock.unlock();
        return snapshot;
    }


    public ViewGroupPainterHelper(ViewGroup parent) {
        this.sprites = new ArrayList<ISprite>(100);
        this.parentView = parent;
        this.context = parent.getContext();
        this.connecters = new ArrayList<ISpriteConnecter>(10);
    }

    @Override
    public void init() {
        // 初始化读写锁
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();

        // 初始化图片管理
        this.bitmapManager = new BitmapManager(this.context);
        this.bitmapManager.init();
    }

    @Override
    public void start2() {
        this.addState(1);
    }


    @Override
    public void stop() {
        this.removeState(1);
    }

    /**
     * Both location methods leave the passed array unchanged.
     */
    @Override
    public void getLocationOnScreen(int[] location) {
    }

    @Override
    public void getLocationInWindow(int[] location) {
    }


    public List<ISpriteConnecter> getConnecters() {
        this.readLock.lock();
        if (this.connecterSnapshot == null) {
            this.connecterSnapshot = (ArrayList<ISpriteConnecter>) this.connecters.clone();
        }
        ArrayList<ISpriteConnecter> snapshot = this.connecterSnapshot;
        this.readLock.unlock();
        return snapshot;
    }

    public void setRunningListener(IPainterView.OnRunningListener listener) {
        this.runningListener = listener;
    }

    @Override
    public void release() {
        // Stopping first clears the started bit, which cancels the posted frame callback if the
        // loop was running, before connecters and bitmaps are released.
        this.stop(); // 退出动画
        // 释放连接者
        for (ISpriteConnecter connecter : connecters) {
            connecter.release();
        }
        this.connecters.clear();

        this.bitmapManager.release();
    }

    private void dispatchUpdate(List<ISprite> sprites) {
        // Connecters see the frame's sprite list before any sprite updates.
        for (ISpriteConnecter connecter : this.getConnecters()) {
            connecter.onFrame(sprites);
        }

        for (ISprite sprite : sprites) {
            sprite.update();
        }
    }

    /**
     * 动画处理
     */
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {

            // One snapshot per frame, so a sprite added mid-frame is first updated on the next
            // frame.
            List<ISprite> sprites = getSprites();

            long startTime = System.currentTimeMillis();
            if (runningListener != null) {
                runningListener.onBeforeFrame();
                dispatchUpdate(sprites);
                runningListener.onAfterFrame();
            } else {
                dispatchUpdate(sprites);
            }

            // Aims at a 33 ms period: a frame that took 10 ms waits 23 ms, while one that took 40
            // ms gives -7, clamped to 0 so the next frame posts at once.
            long delay = 33L + startTime - System.currentTimeMillis();
            if (delay < 0L) {
                delay = 0L;
            }
            parentView.postDelayed(this, delay);
        }
    };

    /**
     * 动画分发处理
     */
    private Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
                // Both started (1) and attached (4) are needed to run. Bit 2 makes this
                // idempotent: addState(2) re-enters this runnable, which then returns at the check
                // below.
                if (ViewGroupPainterHelper.this.hasState(1) && ViewGroupPainterHelper.this.hasState(4)) {
                    if (ViewGroupPainterHelper.this.hasState(2)) {
                        return;
                    }
                    ViewGroupPainterHelper.this.addState(2);
                    ViewGroupPainterHelper.this.onStart();
                    ViewGroupPainterHelper.this.startSprites();

                    // Removing before posting keeps at most one frame callback queued.
                    ViewGroupPainterHelper.this.parentView.removeCallbacks(frameRunnable);
                    ViewGroupPainterHelper.this.parentView.post(frameRunnable);

                } else if (ViewGroupPainterHelper.this.hasState(2)) {
                    // Reached when started or attached is gone while running: cancel the next
                    // frame, pause sprites, call onStop, then drop bit 2 so a later start can run
                    // again.
                    ViewGroupPainterHelper.this.parentView.removeCallbacks(frameRunnable);
                    ViewGroupPainterHelper.this.pauseSprites();
                    ViewGroupPainterHelper.this.onStop();
                    ViewGroupPainterHelper.this.removeState(2);
                }

        }
    };

    /**
     * Called only on the transition into running, letting each sprite resume its scroller.
     */
    private void startSprites() {
        for (ISprite sprite : this.getSprites()) {
            sprite.onStart();
        }
    }

    private void pauseSprites() {
        for (ISprite sprite : this.getSprites()) {
            sprite.onStop();
        }
    }


    /**
     * 动画开始
     */
    protected void onStart() {
    }

    /**
     * 动画结束
     */
    protected void onStop() {
    }
}
