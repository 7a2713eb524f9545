/*
 * Base sprite that keeps a position, scale, alpha and rotation and draws a subclass shape under
 * those transforms. setUp stores the painter and then calls onInit, so subclasses can use the
 * painter there. onRemoved routes to onStop2, and the other lifecycle hooks are left empty for
 * subclasses.
 */
package com.norroro.weathercommon.animation.sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.ISprite;

public abstract class CommonSprite implements ISprite {
	protected float x, y;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float alpha = 1f;
	protected float rotation;
	protected Paint paint = new Paint();
	protected IPainterView painter;

	protected abstract void drawShape(Canvas canvas);

	protected abstract void onInit();

	@Override
	public void update() {
	}

	@Override
	public void setUp(IPainterView painter) {
		this.painter = painter;
		onInit();
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public final void draw(Canvas canvas) {
		// Maps alpha 0..1 to 0..255 with rounding, e.g. 0.5 gives (int)(127.5 + 0.5) = 128.
		paint.setAlpha((int) (alpha * 0xff + 0.5f));
		canvas.save();
		// Translating first makes scale and rotation pivot around the sprite's own point (x, y);
		// save and restore keep these transforms from reaching later sprites.
		canvas.translate(x, y);
		canvas.scale(scaleX, scaleY);
		canvas.rotate(rotation);
		drawShape(canvas);
		canvas.restore();
	}

	@Override
	public void resize(int w, int h) {

	}

	@Override
	public void onRemoved() {
		onStop2();
	}

	protected void onStop2() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onStart() {

	}
}
