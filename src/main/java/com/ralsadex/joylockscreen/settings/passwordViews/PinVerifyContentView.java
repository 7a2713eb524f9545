/*
 * Builds the PIN keypad as a 4-by-3 grid with the bottom-left cell left empty. The grid has eleven
 * background images that start invisible, with nine digit images, a zero and a backspace button on
 * top of them. initSizes reads the design sizes from dimension resources and derives the pixel
 * sizes and offsets. addPoints and addDigitButtons use those sizes to give every child a PinPoint
 * with its bounds and value, and layoutPoints places each child from those bounds. Both point
 * lists go to PinDrawline2, and the swap between normal and wrong-state images depends on the
 * child order the add methods create.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

/**
* <p>
* 密码验证，点的图案的Viewgroup
* 
*/
public class PinVerifyContentView extends BaseContentView {

    /**
     * 设计的方格长度(dp)
     */
    private int blockWidth = 60;

    // 设计图横向间隔
    private int spacingHorizontal = 46;

    /**
     * Vertical gap between digit cells in dp; initSizes replaces this default with the resource
     * value.
     */
    private int spacingVertical = 20;

    // 设计的背景图片长度
    private int backgroundWidth = 110;

    /**
     * How far two neighbouring backgrounds overlap horizontally in dp, since a background is wider
     * than a digit cell plus its gap; the defaults give 110 - 60 - 46 = 4.
     */
    private int horizontalStep = backgroundWidth - blockWidth - spacingHorizontal;

    /**
     * Vertical overlap in dp; the defaults give 110 - 60 - 20 = 30. Both steps are computed here
     * from the defaults and computed again in initSizes from the resource values.
     */
    private int verticalStep = backgroundWidth - blockWidth - spacingVertical;

    public PinVerifyContentView(Context mContext, boolean isPinVerify, String password,
                                BaseDrawline.DrawlineCallBack drawlineCallBack) {
        super(mContext, isPinVerify, password, drawlineCallBack);
    }

    @Override
    public BaseDrawline createDrawline() {
        // The drawline gets both lists: points for the touchable digit buttons and
        // backgroundPoints for the images behind them.
        return new PinDrawline2(context, points, verifyMode, password, drawlineCallBack, backgroundPoints);
    }

    @Override
    public void initSizes() {
        // getDimension returns pixels, so dividing by density turns the resource back into dp; the
        // int cast drops any fraction, so each size is a whole number of dp before it is converted
        // to pixels below.
        blockWidth = (int) (getContext().getResources().getDimension(R.dimen.blockWidthDP) / getContext().getResources().getDisplayMetrics().density);
        spacingHorizontal = (int) (getContext().getResources().getDimension(R.dimen.spacingDPHorizontal) / getContext().getResources().getDisplayMetrics().density);
        spacingVertical = (int) (getContext().getResources().getDimension(R.dimen.spacingDPVertical) / getContext().getResources().getDisplayMetrics().density);
        backgroundWidth = (int) (getContext().getResources().getDimension(R.dimen.backgroudWidthDP) / getContext().getResources().getDisplayMetrics().density);
        // The steps must be recomputed once the four sizes are loaded, because the field
        // initialisers used the defaults.
        horizontalStep = backgroundWidth - blockWidth - spacingHorizontal;
        verticalStep = backgroundWidth - blockWidth - spacingVertical;

        blockWidthPx = DeviceUtil.dp2px(context, blockWidth);
        spacingHorizontalPx = DeviceUtil.dp2px(context, spacingHorizontal);
        spacingVerticalPx = DeviceUtil.dp2px(context, spacingVertical);
        backgroundWidthPx = DeviceUtil.dp2px(context, backgroundWidth);
        // A negative spacing makes each background start before the previous one ends. In dp the
        // stride backgroundWidth - horizontalStep equals blockWidth + spacingHorizontal, so
        // backgrounds advance by the same amount as the digits (106 dp with the defaults).
        bgSpacingHorizontal = -DeviceUtil.dp2px(context, horizontalStep);
        bgSpacingVertical = -DeviceUtil.dp2px(context, verticalStep);

        // 数字图片在背景中居中的偏移
        digitOffsetX = DeviceUtil.dp2px(context, (backgroundWidth - blockWidth) / 2);
        // Uses the same offset vertically because backgrounds and digit cells are both square; the
        // defaults give (110 - 60) / 2 = 25 dp, and the integer division drops half a dp when the
        // difference is odd.
        digitOffsetY = DeviceUtil.dp2px(context, (backgroundWidth - blockWidth) / 2);
    }

    @Override
    public void addPoints() {
        // tmpButton keeps its value across iterations, but it is only read when i != 9, after
        // being set in that same iteration.
        ImageView tmpButton = null;
        // i walks the twelve cells row by row, with row j = i / 3 and column k = i % 3. So i = 9
        // is the empty bottom-left cell, i = 10 is the middle of the last row and i = 11 is its
        // right end.
        for (int i = 0; i < 12; i++) {
            if (i != 9) {// 当i==9的时候，不需要得到btn
                tmpButton = new ImageView(context);
                tmpButton.setBackgroundResource(R.drawable.btn_round);
                tmpButton.setVisibility(View.INVISIBLE);
                addView(tmpButton, new ViewGroup.LayoutParams(backgroundWidthPx, backgroundWidthPx));
            }
            int j = i / 3;
            int k = i % 3;
            // For i = 4 (row 1, column 1) the background starts at backgroundWidthPx +
            // bgSpacingHorizontal across and backgroundWidthPx + bgSpacingVertical down.
            int left = k * backgroundWidthPx + k * bgSpacingHorizontal;
            int top = j * backgroundWidthPx + j * bgSpacingVertical;

            int right = left + backgroundWidthPx;
            int bottom = top + backgroundWidthPx;

            if (i != 9) {
                // (i + 1) % 11 gives 1 to 9 for i = 0 to 8 and 0 for i = 10; for i = 11 it gives
                // 1, on the background behind the backspace key.
                PinPoint mPoint = new PinPoint(context, left, right, top, bottom, tmpButton, (i + 1) % 11);
                backgroundPoints.add(mPoint);
            }
        }
    }

    @Override
    public void addDigitButtons() {
        ImageView tmpButton = null;
        for (int i = 0; i < 12; i++) {
            // Cells 0 to 8 and 10 get a digit image looked up by the name digital_w_ plus the same
            // (i + 1) % 11 value, and cell 11 gets the backspace image; getIdentifier returns 0
            // when no drawable has that name.
            if (i != 9) {// 当i==9的时候，不需要得到btn
                if (i < 11) {
                    tmpButton = new ImageView(context);

                    ApplicationInfo appInfo = context.getApplicationInfo();
                    int resId = getResources().getIdentifier("digital_w_" + (i + 1) % 11, "drawable",
                        appInfo.packageName);
                    tmpButton.setImageResource(resId);
                    tmpButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    addView(tmpButton, new ViewGroup.LayoutParams(blockWidthPx, blockWidthPx));
                } else {
                    tmpButton = new ImageView(context);
                    tmpButton.setImageResource(R.drawable.btn_backspace);
                    tmpButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    addView(tmpButton, new ViewGroup.LayoutParams(blockWidthPx, blockWidthPx));
                }

            }
            int j = i / 3;
            int k = i % 3;
            // Digit cells advance by blockWidthPx + spacingHorizontalPx and are shifted by
            // digitOffsetX, so each one sits in the middle of the background laid out for the same
            // cell.
            int left = k * blockWidthPx + k * spacingHorizontalPx + digitOffsetX;
            int top = j * blockWidthPx + j * spacingVerticalPx + digitOffsetY;

            int right = left + blockWidthPx;
            int bottom = top + blockWidthPx;

            if (i != 9) {

                // Cells below 11 carry their digit value, and cell 11, the backspace key, carries
                // -1 so it can be told apart from the digits 0 to 9.
                if (i < 11) {
                    PinPoint mPoint = new PinPoint(context, left, right, top, bottom, tmpButton, (i + 1) % 11);
                    points.add(mPoint);
                } else {
                    // 删除键
                    PinPoint mPoint = new PinPoint(context, left, right, top, bottom, tmpButton, -1);
                    points.add(mPoint);
                }

            }
        }
    }

    /**
     * Child index must follow insertion order: one child per point, with all backgroundPoints
     * first and then all points.
     */
    @Override
    public void layoutPoints() {
        // index keeps counting across both loops, so with 11 backgrounds the first digit button is
        // child 11.
        int index = 0;
        for (int i = 0; i < backgroundPoints.size(); i++, index++) {
            View view = getChildAt(index);
            BasePoint point = backgroundPoints.get(i);
            view.layout(point.getLeft(), point.getTop(), point.getRight(), point.getBottom());
        }
        for (int i = 0; i < points.size(); i++, index++) {
            View view = getChildAt(index);
            BasePoint point = points.get(i);
            view.layout(point.getLeft(), point.getTop(), point.getRight(), point.getBottom());
        }
    }

    @Override
    public void setWrongDigitImages() {
        // With 11 backgrounds and 11 buttons this visits children 11 to 20, the ten digit buttons.
        // i % 10 maps them to 1, 2, ..., 9 and then 0 for child 20, which matches the values
        // assigned in addDigitButtons.
        for (int i = backgroundPoints.size(); i < backgroundPoints.size() + points.size() - 1; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            ApplicationInfo appInfo = context.getApplicationInfo();
            iv.setImageResource(getResources().getIdentifier("digital_wd_" + i % (points.size() - 1), "drawable",
                appInfo.packageName));
        }
        // The backspace button is the last child added, so it is switched separately.
        ImageView iv = (ImageView) getChildAt(getChildCount() - 1);
        iv.setImageResource(R.drawable.btn_backspace_wd);
    }

    @Override
    public void setNormalDigitImages() {
        // Uses the same index mapping as setWrongDigitImages, putting back the digital_w_ images.
        for (int i = backgroundPoints.size(); i < backgroundPoints.size() + points.size() - 1; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            ApplicationInfo appInfo = context.getApplicationInfo();
            iv.setImageResource(getResources().getIdentifier("digital_w_" + i % (points.size() - 1), "drawable",
                appInfo.packageName));
        }
        ImageView iv = (ImageView) getChildAt(getChildCount() - 1);
        iv.setImageResource(R.drawable.btn_backspace);
    }

    @Override
    public void setParentView(ViewGroup parentView) {
        // The width is three backgrounds minus the two overlaps and the height is four backgrounds
        // minus three; with the default dp values that is 330 - 8 = 322 by 440 - 90 = 350.
        super.attachToParent(parentView, backgroundWidthPx * 3 + bgSpacingHorizontal * 2,
            backgroundWidthPx * 4 + bgSpacingVertical * 3);
    }

}
