/*
 * Rotates ViewPager pages about a vertical axis, up to rotationAngle (35 degrees by default) in
 * proportion to the page's position, after the delegate from BasePageTransformer has run.
 */
package com.norroro.weather.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateYTransformer extends BasePageTransformer {

	private float rotationAngle = 35f;

	public RotateYTransformer() {}

	/**
	 * @param rotationAngle 旋转角度
	 * @param delegate 委托对象，用于处理PageTransformer中的某些效果
	 */
	public RotateYTransformer(float rotationAngle, ViewPager.PageTransformer delegate) {
		this.rotationAngle = rotationAngle;
		// A null delegate is allowed; the base class then skips it.
		this.delegate = delegate;
	}

	public RotateYTransformer(float rotationAngle) {
		this(rotationAngle, NonPageTransformer.DEFAULT);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void applyTransform(View view, float position) {
		// 在x轴上，viewpare滑了一整个屏幕时，View是从1.0f滑到-1.0f的，并view是绕y轴旋转
		view.setPivotY(view.getHeight() / 2); // view 的旋转轴是经过PivotX PivotY点的一条平行与y轴的线
		// Pages beyond either neighbour slot are held at the full angle, hinged on the edge
		// nearest the centre page.
		if (position < -1) {//页面滑到了[负无穷，-1] , 大于-1时，是PivotX 左边的
			view.setRotationY(rotationAngle * -1);
			view.setPivotX(view.getWidth());
		} else if (position <= 1) {// [-1, 1]
			// Example with 35 degrees: position -0.5 gives -17.5 degrees with the pivot on the
			// right edge, and position 0.5 gives 17.5 degrees with the pivot on the left edge.
			view.setRotationY(rotationAngle * position);
			if (position < 0) {//[-1, 0] 向左翻
				view.setPivotX(view.getWidth() * (0.5f + 0.5f * (-position))); // 沿y轴旋转的位置，在position在0-1之间时，ViewPager拖动，内容则可以看见两个view
				view.setPivotX(view.getWidth());
			} else {//[0, 1] 向右翻
				view.setPivotX(view.getWidth() * 0.5f * (1 - position)); // 沿y轴旋转的位置，在position在0-1之间时，ViewPager拖动，内容则可以看见两个view
				view.setPivotX(0);
			}
		} else {// [1, 正无穷] 向右翻整个，并且无变化
			view.setRotationY(rotationAngle * 1);
			view.setPivotX(0);
		}
	}

}
