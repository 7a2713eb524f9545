/*
 * Supplies the concrete 3x3 grid for the gesture-setting screen to BaseContentView. initSizes
 * converts the dp constants to pixels, and addPoints creates nine image views with
 * GesturePointEdit records numbered 1 to 9. layoutPoints places the children in the same grid, and
 * createDrawline builds the AppGestureDrawlineEdit that draws and reads the pattern. The prepare,
 * start and end hooks do nothing here.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

/**
 * app锁的手势密码设置界面的绘图容器视图
 */
public class AppGestureEditContentView extends  BaseContentView{
    // 点之间的间隔
    private final int horizontalGapDp= 40;
    private final int verticalGapDp= 40;
    // 选择点View的边长
    private final int cellSizeDp = 60;
    /**
     * 构造函数
     *
     * @param context     上下文对象
     * @param password    密码
     * @param drawlineCallBack 密码验证回调方法
     */
    public AppGestureEditContentView(Context context, boolean useEncrypt, String password,
                                  BaseDrawline.DrawlineCallBack drawlineCallBack) {
        super(context, useEncrypt, password, drawlineCallBack);
    }

    @Override
    public BaseDrawline createDrawline() {
        // AppGestureDrawlineEdit looks up ids 2, 4, 5, 6 and 8 in points while it is constructed,
        // so addPoints must already have filled points when this runs.
        return new AppGestureDrawlineEdit(context, points, verifyMode, password, drawlineCallBack);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void addPoints() {
        // Nine cells are numbered 1 to 9 row by row, matching the keys of the point map in
        // AppGestureDrawlineEdit. For example, i = 5 gives row 1, column 2, number 6, with left =
        // 2 * (pointSize + horizontalGap).
        for(int i = 0 ; i < 9; i ++){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_settings_pattern_point);
            imageView.setBackgroundResource(R.color.transparent);
            this.addView(imageView, new ViewGroup.LayoutParams(pointSize, pointSize));
            int row = i/3;
            int column = i %3;
            int left = column* pointSize + column* horizontalGap;
            int top = row * pointSize + row * verticalGap;
            int right = left +pointSize;
            int bottom = top +pointSize;
            // Note the argument order: left, right, top, bottom.
            GesturePointEdit gesturePoint = new GesturePointEdit(context, left, right, top, bottom, imageView, i+1);
            points.add(gesturePoint);
        }
    }

    @Override
    public void layoutPoints() {
        // Relies on the children being exactly the nine image views added by addPoints, in index
        // order. Child i is placed where point i+1 was recorded.
        for(int i = 0; i < getChildCount(); i++){
            int row = i/3;
            int column = i%3;
            View point = getChildAt(i);
            int left = column* pointSize + column* horizontalGap;
            int top = row * pointSize + row * verticalGap;
            point.layout(left, top , left + pointSize, top + pointSize);
        }
    }

    @Override
    public void onDrawStart() {

    }

    @Override
    public void onDrawEnd() {

    }

    /**
     * 设置对父容器对View尺寸
     * @param parentView 父容器view
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        // Width and height are each three cells plus two gaps: 3*60 + 2*40 = 260 dp, in pixels
        // from initSizes.
        super.attachToParent(parentView, 3*pointSize + 2*horizontalGap, pointSize * 3 +2*verticalGap);
    }

    @Override
    public void initSizes() {
        // addPoints and layoutPoints read these pixel fields, so they stay zero until this
        // runs.
        pointSize = DeviceUtil.dp2px(context, cellSizeDp);
        horizontalGap = DeviceUtil.dp2px(context, horizontalGapDp);
        verticalGap = DeviceUtil.dp2px(context, verticalGapDp);
    }
}
