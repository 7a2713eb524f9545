/*
 * Snowflake sprite that falls from a random point above the view toward the bottom along a
 * randomized curve driven by an XY scroller, then restarts from a new random point. Three bit
 * flags gate motion: it moves only while set up, not stopped, and not accepted by a connecter.
 * Accepting stops the scroller and sets a flag that nothing here clears. It also reports its
 * bounds shifted into window coordinates for the connecter.
 */
package com.norroro.weathercommon.animation.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norroro.weathercommon.animation.ISpriteConnecter;
import com.norroro.weathercommon.interpolator.RandomBezillXyInterpolator;
import com.norroro.weathercommon.scroller.XYScroller;

import java.util.Random;

public class SnowSprite extends CommonSprite implements ISpriteConnecter.IServant {
	private static Random random = new Random(System.currentTimeMillis());
	private XYScroller scroller = new XYScroller();
	private Paint paint2 = new Paint();
	private float size;
	private int duration;
	private int stateFlags = 0;
	private final static int FLAG_ACTIVITY = 0x01;
	private final static int FLAG_PAUSED = 0x02;
	private final static int FLAG_RESETED = 0x04;
	private int[] screenLocation = new int[2];

	@Override
	protected void onInit() {
		RandomBezillXyInterpolator interpolator = new RandomBezillXyInterpolator();
		interpolator.randomize();
		scroller.setInterpolator(interpolator);

		paint2.setStyle(Paint.Style.FILL);
		paint2.setColor(Color.WHITE);
		paint2.setAntiAlias(true);

		setFlag(FLAG_ACTIVITY);
	}

	private void setFlag(int flag) {
		stateFlags |= flag;
	}

	private void clearFlag(int flag) {
		if ((stateFlags & flag) == flag) {
			// The XOR runs only after the check, so it clears a set bit and never turns on a clear
			// one.
			stateFlags ^= flag;
		}
	}

	private boolean hasFlag(int flag) {
		return (stateFlags & flag) == flag;
	}

	@Override
	public void resize(int w, int h) {
		// The window location is cached here so that setBounds can report bounds in window
		// coordinates.
		painter.getLocationInWindow(screenLocation);
		reposition();
	}

	@Override
	protected void drawShape(Canvas canvas) {
		canvas.drawCircle(0, 0, size, paint2);
	}

	@Override
	public void update() {
		if (hasFlag(FLAG_ACTIVITY) && !hasFlag(FLAG_PAUSED) && !hasFlag(FLAG_RESETED)) {
			updateMotion();
		}
	}

	private void updateMotion() {
		// the scroller's x axis carries the vertical position
		if (scroller.compute()) {
			x = scroller.getCurrY();
			y = scroller.getCurrX();
		}

		if (scroller.isFinished()) {
			reposition();
			startScroll();
		}
	}

	private void reposition() {
		scroller.stop();
		x = random.nextInt(painter.getWidth());
		// nextInt needs a positive bound, so a painter width or height of 0 throws here; with a
		// height of 800, y starts between -1199 and 0, which staggers the flakes above the top
		// edge.
		y = -random.nextInt((int) (painter.getHeight() * 1.5f));
		// Size runs from 10 to 19.9 and duration from 6000 to 10999.
		size = 10f + (random.nextInt(100) / 10f);
		duration = 6000 + random.nextInt(5000);
	}

	private void startScroll() {
		// Arguments go in (y, x) order, matching the swapped read-back in updateMotion.
		scroller.start(y, x, painter.getHeight() - y, painter.getWidth() >> 1, duration);
	}

	@Override
	protected void onStop2() {
		clearFlag(FLAG_ACTIVITY);
	}

	@Override
	public void onStop() {
		setFlag(FLAG_PAUSED);
		scroller.pause();
	}

	@Override
	public void onStart() {
		scroller.resume();
		clearFlag(FLAG_PAUSED);
	}

	@Override
	public void computeBounds(RectF bounds) {
		bounds.set(x - size, y - size, x + size, y + size);
	}

	@Override
	public void setBounds(RectF bounds) {
		computeBounds(bounds);
		bounds.offset(screenLocation[0], screenLocation[1]);
	}

	@Override
	public boolean accepts(ISpriteConnecter connecter) {
		// Freezes the flake where it stands and always reports acceptance, so the connecter takes
		// it on first contact.
		setFlag(FLAG_RESETED);
		scroller.stop();
		return true;
	}
}
