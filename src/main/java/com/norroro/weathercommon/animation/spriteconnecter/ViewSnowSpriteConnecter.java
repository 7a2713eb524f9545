/*
 * Each frame, measures the host view's rectangle in window coordinates and, while fewer than 50
 * servants are visible, hands over every servant whose reported bounds meet that rectangle and
 * that accepts. On the first frame with a non-empty view it gathers the servant sprites from the
 * sprite list. After that, onSpriteAdded keeps the lists in step with additions (type 1) and
 * removals (type 2), and accepted servants move from the waiting list to the visible list.
 */
package com.norroro.weathercommon.animation.spriteconnecter;

import android.graphics.RectF;
import android.view.View;

import com.norroro.weathercommon.animation.ISprite;
import com.norroro.weathercommon.animation.ISpriteConnecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 雪珠在全屏中移动, 控制同一时间只移动固定数量的雪珠.
 */
public class ViewSnowSpriteConnecter implements ISpriteConnecter {
	private View view;
	private ArrayList<ISpriteConnecter.IServant> servants;
	private boolean initialized;
	private RectF viewBounds;
	private RectF spriteBounds;
	private ArrayList<ISpriteConnecter.IServant> visibleServants;
	private ArrayList<ISpriteConnecter.IServant> movedServants;
	private int[] location;

	@Override
	public void init() {

	}

	@Override
	public void onFrame(List<ISprite> sprites) {
		view.getLocationInWindow(location);
		viewBounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		// A view with zero width or height skips the frame, so the first reload waits until the
		// view has a size.
		if (viewBounds.isEmpty()) {
			return;
		}
		if (!initialized) {
			reload(sprites);
		}
		int visibleMaxNum = 50;
		if (visibleMaxNum > visibleServants.size()) {
			moveIntersecting();
		}
		afterUpdate();
	}

	private void reload(List<ISprite> sprites) {
		initialized = true;
		servants.clear();

		for (ISprite sprite : sprites) {
			if (sprite instanceof ISpriteConnecter.IServant) {
				movedServants.add((ISpriteConnecter.IServant) sprite);
			}
		}

		if (!movedServants.isEmpty()) {
			servants.addAll(movedServants);
			movedServants.clear();
		}
	}

	private void moveIntersecting() {
		for (ISpriteConnecter.IServant led : servants) {
			led.setBounds(spriteBounds);
			if (RectF.intersects(viewBounds, spriteBounds)) {
				if (led.accepts(this)) {
					movedServants.add(led);
				}
			}
		}

		if (!movedServants.isEmpty()) {
			// Moving happens after the loop because removing from servants while iterating it
			// would throw ConcurrentModificationException; movedServants is only a scratch buffer
			// and is emptied again.
			servants.removeAll(movedServants);
			visibleServants.addAll(movedServants);
			movedServants.clear();
		}
	}

	private void afterUpdate() {

	}

	@Override
	public void onSpriteAdded(ISprite sprite, int type) {
		// Before the first reload, additions are ignored because reload collects every servant
		// from the sprite list anyway.
		if (!initialized) {
			return;
		}

		if (1 == type) {
			if (sprite instanceof ISpriteConnecter.IServant) {
				servants.add((ISpriteConnecter.IServant) sprite);
			}
		} else if (2 == type) {
			servants.remove(sprite);
			visibleServants.remove(sprite);
		}
	}

	@Override
	public void release() {
	}
}
