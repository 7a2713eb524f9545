/*
 * Builds the pattern-setting grid of nine points in three rows and three columns and supplies a
 * GestureDrawlineEdit as its drawing layer. initSizes converts the dp constants to pixels.
 * addPoints then creates each ImageView and its GesturePointEdit with ids 1 to 9 row by row, and
 * layoutPoints places the child views with the same row and column formula. initSizes must
 * therefore run before both.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

/**
 * 设计手势密码 界面 + GestureDrawlineEdit
 **/
public class GestureEditContentView extends BaseContentView {

    private final int pointSizeDp = 60;
    private final int horizontalGapDp = 40;
    private final int verticalGapDp = 40;

    public GestureEditContentView(Context context, boolean startFromPassWordSet, String pwd, BaseDrawline.DrawlineCallBack callback) {
        super(context, startFromPassWordSet, pwd, callback);

    }

    @Override
    //绘制线段区（手势区），并响应
    public BaseDrawline createDrawline() {
        return new GestureDrawlineEdit(context, points, verifyMode, password, drawlineCallBack);
    }

    @Override
    public void initSizes() { //尺寸计算
        pointSize = DeviceUtil.dp2px(context, pointSizeDp);
        horizontalGap = DeviceUtil.dp2px(context, horizontalGapDp);
        verticalGap = DeviceUtil.dp2px(context, verticalGapDp);
    }

    @Override
    public void onPrepare() { //创建视图
    }

    @Override
    public void addPoints() { //初始化所有点
        int pointCount = 9;
        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_settings_pattern_point);
            imageView.setBackgroundResource(R.color.transparent);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pointSize, pointSize);
            addView(imageView, params);

            // 按3列排列：行 = i / 3，列 = i % 3
            int row = i / 3;
            int col = i % 3;
            // Example: i = 5 gives row 1 and column 2, so left = 2*pointSize + 2*horizontalGap and
            // top = pointSize + verticalGap, and the point gets id 6.
            int left = col * pointSize + (col) * horizontalGap;
            int top = row * pointSize + (row) * verticalGap;
            int right = left + pointSize;
            int bottom = top + pointSize;
            // Ids start at 1, matching the keys of the middle-point table in GestureDrawlineEdit.
            BasePoint point = new GesturePointEdit(context, left, right, top, bottom, imageView, i + 1);

            points.add(point);
        }
    }

    @Override
    public void layoutPoints() { //对所有的点进行布局
        int childCount = getChildCount();
        // Relies on the children being exactly the point views in the order they were created, so
        // each child index matches a point index.
        for (int index = 0; index < childCount; index++) {
            int row = index / 3;
            int col = index % 3;
            View child = getChildAt(index);
            int l = col * pointSize + col * horizontalGap;
            int t = row * pointSize + (row) * verticalGap;
            int r = l + pointSize;
            int b = t + pointSize;
            child.layout(l, t, r, b);
        }
    }

    @Override
    public void onDrawStart() {

    }

    @Override
    public void onDrawEnd() {

    }

    @Override
    public void setParentView(ViewGroup parent) {
        // Each side is three point sizes plus two gaps; with 60dp points and 40dp gaps that is
        // 3*60 + 2*40 = 260dp.
        int versize = pointSize * 3 + verticalGap * 2;
        int horsize = pointSize * 3 + horizontalGap * 2;
        super.attachToParent(parent, horsize, versize);
    }

}
