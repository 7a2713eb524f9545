/*
 * Lifecycle of one element drawn by a painter view: setUp and resize when added, onStart when
 * rendering begins, update then draw each frame, computeBounds for the redraw clip, then onStop
 * and onRemoved.
 */
package com.norroro.weathercommon.animation;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface ISprite {

	/**
	 * 当画布大小改变时调用
	 */
	public void resize(int width, int height);

	/**
	 * 计算出绘制区域
	 */
	public void computeBounds(RectF outBounds);

	/**
	 * 每一帧调用
	 */
	public void update();

	/**
	 * 在画布上绘制图片
	 */
	public void draw(Canvas canvas);

	/**
	 * 启动此绘图部件时调用
	 */
	public void onStart();

	/**
	 * 停止绘画部件时调用
	 */
	public void onStop();

	/**
	 * 设置参数
	 */
	public void setUp(IPainterView painter);

	/**
	 * 此绘图部件被移除时调用
	 */
	public void onRemoved();

}
