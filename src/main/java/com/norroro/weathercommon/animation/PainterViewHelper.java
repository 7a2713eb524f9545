/*
 * Drives a sprite animation on a background thread for a host view, which supplies the size and
 * position and receives each frame through onFrame. Four bit flags form a small state machine: the
 * render thread starts only while both START (from start2) and SURFACE_CREATED (set by the host)
 * are present, and it ends when either is cleared. Each frame runs queued tasks, notifies
 * connecters, updates the sprites and passes a copy-on-write snapshot of the sprite list to
 * onFrame. init must run before sprites are added or read, and release waits for the render thread
 * to end before freeing resources.
 */
package com.norroro.weathercommon.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.norroro.weathercommon.thread.ThreadQueue;
import com.norroro.weathercommon.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class PainterViewHelper implements IPainterView {

	protected BitmapManager bitmapManager;
	protected ArrayList<ISprite> sprites = new ArrayList<ISprite>(100);
	protected Rect clipRect = new Rect();
	protected ArrayList<ISpriteConnecter> connecters = new ArrayList<ISpriteConnecter>(
			10);
	protected OnRunningListener runningListener;
	/**
	 * Holds the START, RENDERING, RENDER_THREAD_ALIVE and SURFACE_CREATED bits; volatile so that
	 * the render loop sees RENDERING cleared by another thread.
	 */
	private volatile int flags = 0;
	/**
	 * Snapshots handed out by getConnecters and getSprites; spriteCache is set back to null
	 * whenever the sprite list changes, so the next read clones the list again.
	 */
	protected ArrayList<ISpriteConnecter> connecterCache;
	protected ArrayList<ISprite> spriteCache;
	protected ThreadQueue threadQueue = new ThreadQueue();
	/**
	 * Both locks are created in init; addSprite, removeAllSprites, getSprites and getConnecters
	 * throw NullPointerException if init has not run.
	 */
	protected Lock readLock;
	protected Lock writeLock;
	/** 请求启动 */
	public static final int START = 1;
	/** 渲染循环继续运行 */
	public static final int RENDERING = 2;
	/** 渲染线程存活 */
	public static final int RENDER_THREAD_ALIVE = 4;
	/** Surface被创建 */
	public static final int SURFACE_CREATED = 8;

	private Drawable background;
	private Path clipPath = new Path();
	private Context context;

	public PainterViewHelper(Context context) {
		this.context = context;
	}

	/**
	 * Takes the size from the host's getWidth and getHeight, not from its arguments; a zero
	 * dimension leaves the clip, the sprites and the background untouched.
	 */
	public void layout(boolean changed, int left, int top, int right,
			int bottom) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		this.clipRect.set(0, 0, width, height);
		for (ISprite sprite : sprites) {
			sprite.resize(width, height);
		}
		if (background != null) {
			background.setBounds(0, 0, width, height);
		}
	}

	/**
	 * 获取图片管理者
	 */
	public BitmapManager getBitmapManager2() {
		return bitmapManager;
	}

	/**
	 * A flag whose bits are all set already is ignored, so the state machine runs only on a real
	 * change; synchronized with clearFlag, so a flag update and the check that follows happen as
	 * one step.
	 */
	protected synchronized void setFlag(int flag) {
		if (!hasFlag(flag)) {
			this.flags |= flag;
			runStateMachine();
		}
	}

	/**
	 * 设置背景
	 */
	public void setBackground2(Drawable background) {
		this.background = background;
		if (this.background != null) {
			this.background
					.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * 获取背景
	 */
	public Drawable getBackground2() {
		return background;
	}

	private void runStateMachine() {
		stateUpdater.run();
	}

	private Runnable stateUpdater = new Runnable() {

		@Override
		public void run() {
			// Example: start2 before the surface exists sets only START (1); the later
			// SURFACE_CREATED makes flags 9, and this branch starts the thread. setFlag re-enters
			// this Runnable, which then sees RENDER_THREAD_ALIVE and does nothing, so only one
			// thread is started.
			if (hasFlag(START) && hasFlag(SURFACE_CREATED)) {
				if (!hasFlag(RENDER_THREAD_ALIVE)) {
					setFlag(RENDERING | RENDER_THREAD_ALIVE);
					new Thread(renderLoop).start();
					onRenderStart();
				}
			} else {
				// Losing START or SURFACE_CREATED while the loop runs clears RENDERING, which ends
				// the loop after its current frame.
				if (hasFlag(RENDER_THREAD_ALIVE)) {
					clearFlag(RENDERING);
				}
			}
		}
	};

	protected synchronized void clearFlag(int flag) {
		if (hasFlag(flag)) {
			// XOR clears the bits here only because hasFlag has just confirmed that all of them
			// are set.
			this.flags ^= flag;
			runStateMachine();
			// Wakes a release waiting for the render thread to end.
			notifyAll();
		}
	}

	/**
	 * 判断是否设置了标志
	 */
	public boolean hasFlag(int flag) {
		// A mask with several bits counts as set only when every one of those bits is set.
		return (this.flags & flag) == flag;
	}

	@Override
	public void addSprite(ISprite sprite) {
		writeLock.lock();
		// A sprite already in the list is ignored. setUp runs before the sprite becomes visible to
		// readers, and resize is skipped while the size is still zero, since layout resizes every
		// sprite later.
		if (!sprites.contains(sprite)) {
			sprite.setUp(this);
			sprites.add(sprite);
			if (getWidth() != 0 && getHeight() != 0) {
				sprite.resize(getWidth(), getHeight());
			}
			for (ISpriteConnecter connecter : connecters) {
				connecter.onSpriteAdded(sprite, 1);
			}
			// Drops the snapshot so that the next getSprites clones the updated list.
			spriteCache = null;
		}
		writeLock.unlock();

	}

	@Override
	public void removeAllSprites() {
		writeLock.lock();
		for (ISprite sprite : sprites) {
			// Each sprite gets onRemoved before the list is emptied.
			sprite.onRemoved();
		}
		sprites.clear();
		spriteCache = null;
		writeLock.unlock();
	}

	/**
	 * 获取sprite列表
	 */
	public List<ISprite> getSprites() {
		List<ISprite> result = null;
		readLock.lock();
		// Readers share one clone until the next add or remove, so the returned list must not be
		// modified; a sprite added mid-frame appears at the next getSprites call.
		if (spriteCache == null) {
			spriteCache = (ArrayList<ISprite>) sprites.clone();
		}
		result = spriteCache;
		readLock.unlock();
		return result;
	}

	@Override
	public void init() {
		ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
		this.readLock = lock.readLock();
		this.writeLock = lock.writeLock();

		this.bitmapManager = new BitmapManager(context);
		this.bitmapManager.init();
	}

	@Override
	public void start2() {
		setFlag(START);
	}

	@Override
	public void stop() {
		clearFlag(START);
	}

	/**
	 * 获取connecter列表
	 */
	public List<ISpriteConnecter> getConnecters() {
		List<ISpriteConnecter> result = null;
		readLock.lock();
		if (connecterCache == null) {
			connecterCache = (ArrayList<ISpriteConnecter>) connecters.clone();
		}
		result = connecterCache;
		readLock.unlock();
		return result;
	}

	/**
	 * 设置刷新监听器
	 */
	public void setOnRunningListener2(OnRunningListener listener) {
		runningListener = listener;
	}

	@Override
	public void release() {
		// Clearing START first lets the render loop end, and its end is awaited before its
		// resources are released.
		stop();
		synchronized (this) {
			// clearFlag's notifyAll wakes this wait once the render loop clears
			// RENDER_THREAD_ALIVE; an interrupt ends the wait, and the release goes on anyway.
			while (hasFlag(RENDER_THREAD_ALIVE)) {
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		// Connecters and the bitmap manager are freed only after the wait; bitmapManager exists
		// only if init has run.
		for (ISpriteConnecter drawer : connecters) {
			drawer.release();
		}
		connecters.clear();
		bitmapManager.release();
	}

	private Runnable renderLoop = new Runnable() {

		@Override
		public void run() {
			new Canvas();
			// onStart reaches the sprites present when the thread starts, while onStop below walks
			// the live list.
			for (ISprite sprite : getSprites()) {
				sprite.onStart();
			}
			// RENDERING is checked once per frame, so a stop takes effect only after the current
			// frame finishes.
			while (hasFlag(RENDERING)) {
				long time = System.currentTimeMillis();
				List<ISprite> spriteCache = getSprites();
				// With a listener set, onBeforeFrame and onAfterFrame bracket the same steps that
				// the else branch runs.
				if (runningListener != null) {
					runningListener.onBeforeFrame();
					// 运行后台队列内的线程
					threadQueue.runAll();

					// 回调所有connecter发出通知
					notifyFrame(spriteCache);
					onFrame(spriteCache);
					
					runningListener.onAfterFrame();
				}
				else{
					// 运行后台队列内的线程
					threadQueue.runAll();

					// 回调所有connecter发出通知
					notifyFrame(spriteCache);
					onFrame(spriteCache);
				}

				// Paces frames at about 33 ms: a frame that took 10 ms waits 23 ms, and one that
				// took 33 ms or more starts the next frame at once.
				long nextWakeup = 33L + time - System.currentTimeMillis();
				if (nextWakeup > 0) {
					synchronized (this) {
						try {
							wait(nextWakeup);
						} catch (InterruptedException e) {
						}
					}
				}
			}
			for (ISprite sprite : sprites) {
				sprite.onStop();
			}
			// Cleared only after every sprite's onStop, so release goes on only after the sprites
			// have stopped.
			clearFlag(RENDER_THREAD_ALIVE);
			onRenderStop();
		}
	};

	/**
	 * Connecters see the frame's sprites before each sprite updates itself.
	 */
	private void notifyFrame(List<ISprite> sprites) {
		for (ISpriteConnecter connecter : getConnecters()) {
			connecter.onFrame(sprites);
		}
		for (ISprite sprite : sprites) {
			sprite.update();
		}
	}

	/**
	 * Called on the render thread once per frame with the snapshot just updated; the host draws
	 * here or schedules a draw.
	 */
	protected abstract void onFrame(List<ISprite> sprites);

	/**
	 * Hook run on the render thread as it ends, after RENDER_THREAD_ALIVE is cleared.
	 */
	protected void onRenderStop() {

	}

	/**
	 * Hook run on the thread that set the last needed flag, right after the render thread is
	 * launched.
	 */
	protected void onRenderStart() {

	}

	/**
	 * Scratch rectangle reused by every computeBounds call in draw.
	 */
	private RectF tempRect = new RectF();

	/**
	 * @hide
	 */
	protected final void draw(Canvas canvas, List<ISprite> sprites) {
		canvas.save();
		// After the first frame, the clip is the union of the sprite bounds collected last frame
		// and their bounds now, so a sprite that moved or was added is drawn whole. The background
		// is redrawn only there.
		if (!clipPath.isEmpty()) {
			for (ISprite sprite : sprites) {
				sprite.computeBounds(tempRect);
				clipPath.addRect(tempRect, Path.Direction.CCW);
			}
			canvas.clipPath(clipPath);
		}
		canvas.drawColor(0, PorterDuff.Mode.ADD);
		if (background != null) {
			background.draw(canvas);
		}
		// From here the path collects this frame's sprite bounds, which become the previous-frame
		// area for the next draw; an empty path on the first frame means the whole view is drawn.
		clipPath.reset();
		// This intersects with any path clip above, and keeps the sprites inside the view
		// rectangle set by layout.
		canvas.clipRect(clipRect);
		for (ISprite sprite : sprites) {
			sprite.draw(canvas);
			sprite.computeBounds(tempRect);
			clipPath.addRect(tempRect, Path.Direction.CCW);
		}

		// Undoes both clips, so the next frame starts unclipped.
		canvas.restore();
	}

}
