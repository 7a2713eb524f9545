/*
 * Feeds queued sprites to a painter view one at a time, spaced by a delay, through an Android
 * Handler that reposts this runnable. addSprite queues a sprite and starts the chain unless it is
 * paused or already running. Each run hands one sprite to the view and reposts itself, and the
 * chain ends once the queue is empty.
 */
package com.norroro.weathercommon.animation.spriteconnecter;

import android.os.Handler;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.ISprite;

import java.util.LinkedList;

/**
 * Adding a sprite to PainterView in a given interval
 */
public class SpriteAddingManager implements Runnable {
	private LinkedList<ISprite> pendingSprites = new LinkedList<ISprite>();
	private IPainterView view;
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so run and the view
	 * calls happen on that thread.
	 */
	private Handler handler = new Handler();
	private boolean paused = false;
	private int interval;
	private boolean running;

	public SpriteAddingManager(IPainterView view, int interval) {
		this.view = view;
		this.interval = interval;
	}

	public SpriteAddingManager(IPainterView view) {
		this(view, 60);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void addSprite(ISprite sprite) {
		pendingSprites.add(sprite);
		scheduleNext();
	}

	private void scheduleNext() {
		if (paused || running || pendingSprites.isEmpty())
			return;
		this.running = true;
		handler.removeCallbacks(this);
		// The first sprite goes out at once; only later ones wait the interval, in milliseconds.
		handler.post(this);
	}

	private void cancelScheduled() {
		if (running) {
			running = false;
			handler.removeCallbacks(this);
		}
	}

	public void onStart() {

	}

	public void clear() {
		cancelScheduled();
		pendingSprites.clear();
	}

	@Override
	public void run() {
		ISprite sprite = pendingSprites.poll();
		if (sprite != null) {
			view.addSprite(sprite);
			handler.postDelayed(this, interval);
		} else {
			running = false;
		}
	}
}
