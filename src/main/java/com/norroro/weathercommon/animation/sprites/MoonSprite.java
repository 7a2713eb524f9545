/*
 * Draws a white crescent of fixed size from two overlapping circles of radius 50 whose centres are
 * 30 apart.
 */
package com.norroro.weathercommon.animation.sprites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class MoonSprite extends CommonSprite {
	private Path path = new Path();
	private RectF clipBounds = new RectF();
	private float radius;
	private float spacing;

	@Override
	protected void onInit() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	@Override
	public void resize(int w, int h) {
		spacing = 30;
		radius = 50;
		path.reset();
		// Opposite directions under the default winding fill leave the overlap of the two circles
		// unfilled.
		path.addCircle(0, 0, radius, Path.Direction.CCW);
		path.addCircle(spacing, 0, radius, Path.Direction.CW);
		// With equal radii the circles cross on x = spacing / 2 = 15, so clipping there removes
		// all of the second circle that lies outside the first.
		clipBounds.set(-radius, -radius, spacing / 2, radius);
	}

	@Override
	protected void drawShape(Canvas canvas) {
		canvas.clipRect(clipBounds);
		canvas.drawPath(path, paint);
	}

	@Override
	public void computeBounds(RectF bounds) {
		bounds.set(-radius, -radius, radius, radius);
		bounds.offset(x, y);
	}

}
