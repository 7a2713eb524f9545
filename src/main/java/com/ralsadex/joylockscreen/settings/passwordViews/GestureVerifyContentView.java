/*
 * Builds the 3x3 grid of point images for the lock-screen pattern check and supplies the
 * line-drawing component, handing it the points, the mode and the saved pattern. addPoints creates
 * each point with its bounds, and layoutPoints places the child views with the same arithmetic.
 * The parent is sized to hold three points and two gaps in each direction.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

public class GestureVerifyContentView extends BaseContentView {

    private final int pointSizeDp;
    private final int horizontalGapDp;

    private final int verticalGapDp;

    public GestureVerifyContentView(Context context, boolean mode, String savedPattern, BaseDrawline.DrawlineCallBack callBack) {
        super(context, mode, savedPattern, callBack);
        pointSizeDp = 60;
        horizontalGapDp = 40;
        verticalGapDp = 40;
    }

    @Override
    public BaseDrawline createDrawline() {
        return new GestureDrawline(context, points, verifyMode, password, drawlineCallBack);
    }

    @Override
    public void initSizes() {
        // The sizes are converted from dp to pixels, so the grid keeps the same physical size
        // across screen densities.
        this.pointSize = DeviceUtil.dp2px(context, 60.0F);
        this.horizontalGap = DeviceUtil.dp2px(context, 40.0F);
        this.verticalGap = DeviceUtil.dp2px(context, 40.0F);

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void addPoints() {
        for (int i = 0; i < 9; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_pattern_point);
            imageView.setBackgroundResource(R.color.transparent);
            addView(imageView, new ViewGroup.LayoutParams(pointSize, pointSize));
            invalidate();

            // points are laid out in a 3x3 grid
            int row = i / 3;
            int col = i % 3;
            // Example: index 4 gives row 1 and col 1, so left is pointSize + horizontalGap and top
            // is pointSize + verticalGap, which is the centre cell.
            int l = pointSize * col + horizontalGap * col;
            int t = pointSize * row + verticalGap * row;
            int r = l + pointSize;
            int bottom = t + pointSize;
            // Point indices run from 1 to 9, row by row, while the matching child view indices run
            // from 0 to 8.
            GesturePoint point = new GesturePoint(context, l, r, t, bottom, imageView, i + 1);
            this.points.add(point);
        }
    }

    @Override
    public void layoutPoints() {
        // Relies on the children having been added in the same order as the points, so child i
        // lands in the same cell as point i + 1.
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 3;
            int col = i % 3;
            View childAt = getChildAt(i);
            int l = pointSize * col + horizontalGap * col;
            int t = pointSize * row + verticalGap * row;
            childAt.layout(l, t, l + pointSize, t + pointSize);
        }
    }

    @Override
    public void onDrawStart() {

    }

    @Override
    public void onDrawEnd() {

    }

    @Override
    public void setParentView(ViewGroup parentView) {
        // The width is three points plus two gaps; with 60 dp points and 40 dp gaps that is 260 dp
        // in each direction.
        super.attachToParent(parentView, pointSize * 3 + horizontalGap * 2, pointSize * 3 + verticalGap * 2);
    }

    @Override
    public void setResetDelay(long delay) {
        super.setResetDelay(delay);
    }


}
