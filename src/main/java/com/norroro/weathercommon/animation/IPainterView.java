/*
 * Contract for a view that renders sprites on a frame loop: sprites are added or removed, start2
 * and stop control rendering, and the drawing size and view position let sprites lay themselves
 * out.
 */
package com.norroro.weathercommon.animation;

import com.norroro.weathercommon.obj.IManager;
import com.norroro.weathercommon.thread.IThreadQueue;

public interface IPainterView extends IThreadQueue, IManager {

	/**
	 * 移除所有的sprite
	 */
	public void removeAllSprites();

	/**
	 * 添加一个绘图部件
	 * 
	 * @param sprite
	 *            将要被添加绘图部件
	 */
	public void addSprite(ISprite sprite);

	/**
	 * 开始
	 */
	public void start2();

	/**
	 * 停止
	 */
	public void stop();

	/**
	 * 获取绘图的宽度
	 */
	public int getWidth();

	/**
	 * 获取绘图的高度
	 */
	public int getHeight();

	/**
	 * 获取View在屏幕中的位置
	 * 
	 * @param location
	 *            将要存储的数组数据
	 */
	public void getLocationOnScreen(int[] location);

	public void getLocationInWindow(int[] location);
	
	/**
	 * PainterViewHelper calls these on its render thread, around each frame's queued tasks,
	 * connecter notice, sprite updates and output.
	 */
	public static interface OnRunningListener {

		/**
		 * 绘画之前触发的回调
		 */
		public void onBeforeFrame();

		/**
		 * 绘画结束之后触发回调
		 */
		public void onAfterFrame();
	}
}
