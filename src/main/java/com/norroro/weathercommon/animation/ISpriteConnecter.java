/*
 * Observer of a painter view's sprites: it is told when a sprite is added (addSprite passes what =
 * 1) and, on each frame, before the sprites update.
 */
package com.norroro.weathercommon.animation;

import android.graphics.RectF;

import com.norroro.weathercommon.obj.IManager;

import java.util.List;

public interface ISpriteConnecter extends IManager {

	public void onSpriteAdded(ISprite sprite, int what);

	/**
	 * 在一帧之间所执行的动作
	 **/
	public void onFrame(List<ISprite> sprites);

	public interface IServant {

		public void setBounds(RectF bounds);

		public boolean accepts(ISpriteConnecter connecter);

	}
}
