/*
 * Builds the 4-by-3 PIN keypad: it converts dimension resources to pixel sizes, then adds one
 * invisible round background and one digit image per cell, leaving the bottom-left cell empty and
 * putting backspace bottom-right. Each key's bounds are kept as a PinPoint, backgrounds in
 * backgroundPoints and keys in points, and createDrawline hands both lists to PinDrawline2.
 * layoutPoints matches children to points by insertion order, so backgrounds must be added before
 * digit buttons.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

public class PinEditContentView extends BaseContentView{

    private int blockSize = 60;
    private int spacingDPHorizontal = 46;
    private int spacingDPVertical = 20;
    private int backgroudWidthDP = 120;
    /**
     * The gap is how far a background circle exceeds the digit pitch: with the defaults 120 - 60 -
     * 46 = 14 dp across and 120 - 60 - 20 = 40 dp down.
     */
    private int gapXDPHorizontal = backgroudWidthDP - blockSize - spacingDPHorizontal;
    private int gapYDPVertical = backgroudWidthDP - blockSize - spacingDPVertical;


    public PinEditContentView(Context context, boolean isInputEnabled, String password, BaseDrawline.DrawlineCallBack callBack) {
        super(context, isInputEnabled, password, callBack);
    }

    @Override
    public BaseDrawline createDrawline() {
        return new PinDrawline2(context, points, verifyMode, password, drawlineCallBack, backgroundPoints);
    }

    @Override
    public void initSizes() {
        // getDimension returns pixels, so dividing by density gives dp, truncated to int, which
        // dp2px below turns back into pixels.
        blockSize = (int) (getContext().getResources().getDimension(R.dimen.blockWidthDP) / getContext().getResources().getDisplayMetrics().density);
        spacingDPHorizontal = (int) (getContext().getResources().getDimension(R.dimen.spacingDPHorizontal) / getContext().getResources().getDisplayMetrics().density);
        spacingDPVertical = (int) (getContext().getResources().getDimension(R.dimen.spacingDPVertical) / getContext().getResources().getDisplayMetrics().density);
        backgroudWidthDP = (int) (getContext().getResources().getDimension(R.dimen.backgroudWidthDP) / getContext().getResources().getDisplayMetrics().density);
        gapXDPHorizontal = backgroudWidthDP - blockSize - spacingDPHorizontal;
        gapYDPVertical = backgroudWidthDP - blockSize - spacingDPVertical;

        blockWidthPx = DeviceUtil.dp2px(context, blockSize);
        spacingHorizontalPx = DeviceUtil.dp2px(context, spacingDPHorizontal);
        spacingVerticalPx = DeviceUtil.dp2px(context, spacingDPVertical);
        backgroundWidthPx = DeviceUtil.dp2px(context, backgroudWidthDP);
        // Negative so backgrounds step by their width minus the gap, which equals the digit pitch:
        // with the defaults 120 - 14 = 106 = 60 + 46 dp.
        bgSpacingHorizontal = -DeviceUtil.dp2px(context, gapXDPHorizontal);
        bgSpacingVertical = -DeviceUtil.dp2px(context, gapYDPVertical);
        // Centres each digit in its circle: (120 - 60) / 2 = 30 dp with the defaults; integer
        // division drops an odd leftover dp.
        digitOffsetX = DeviceUtil.dp2px(context, (backgroudWidthDP - blockSize)/2);
        digitOffsetY = DeviceUtil.dp2px(context, (backgroudWidthDP - blockSize)/2);
    }

    @Override
    public void addPoints() {
        ImageView iv = null;
        // Cell i sits at row i / 3 and column i % 3; cell 9 is skipped before any view is added,
        // giving 11 background children.
        for (int i = 0; i < 12; i++) {
            // position 9 (bottom-left) stays empty
            if(i != 9) {
                iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.btn_settings_round);
                iv.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(backgroundWidthPx, backgroundWidthPx);
                addView(iv, params);
            }else {
                continue;
            }
            int v = i / 3;
            int h = i % 3;
            int left = backgroundWidthPx * h + bgSpacingHorizontal * h ;
            int top = backgroundWidthPx * v + bgSpacingVertical * v ;
            int right = left + backgroundWidthPx;
            int bottom = top + backgroundWidthPx;

            if(i != 9) {
                // (i + 1) % 11 maps cells 0..8 to codes 1..9 and cell 10 to 0.
                PinPoint cPinPoint = new PinPoint(context, left, right, top, bottom, iv, (i + 1)%11);

                backgroundPoints.add(cPinPoint);
            }
        }
    }

    @Override
    public void addDigitButtons() {
        ImageView iv = null;
        for (int i = 0; i < 12; i++) {
            if(i!= 9){
                if(i<11) {
                    iv = new ImageView(context);
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    // Looked up by name from the key's digit, so cell 4 loads digital_b_5 and cell
                    // 10 loads digital_b_0; getIdentifier gives 0 when no such drawable exists.
                    int finalPicId = getResources().getIdentifier("digital_b_" + (i + 1) % 11, "drawable", appInfo.packageName);
                    iv.setImageResource(finalPicId);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(blockWidthPx, blockWidthPx);
                    addView(iv, params);
                }
                else {
                    iv = new ImageView(context);
                    iv.setImageResource(R.drawable.btn_settings_backspace);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(blockWidthPx, blockWidthPx);
                    addView(iv, params);
                }
            }else {
                continue;
            }
            int v = i / 3;
            int h = i % 3;
            // With the defaults, cell 4 starts at 60 + 46 + 30 = 136 dp across and 60 + 20 + 30 =
            // 110 dp down, 30 dp inside its background at 106, 80.
            int left = blockWidthPx * h + spacingHorizontalPx * h + digitOffsetX;
            int top = blockWidthPx * v + spacingVerticalPx * v + digitOffsetY;
            int right = left + blockWidthPx;
            int bottom = top + blockWidthPx;

            if(i != 9 && i<11) {
                PinPoint cPinPoint = new PinPoint(context, left, right, top, bottom, iv, (i + 1)%11);
                points.add(cPinPoint);
            }else if(i<12){
                // backspace key carries no digit
                PinPoint cPinPoint = new PinPoint(context, left, right, top, bottom, iv, -1);
                points.add(cPinPoint);
            }
        }
    }

    @Override
    public void layoutPoints() {
        // background children come first, digit children follow them
        int counter = 0;
        // One counter walks the children across both loops, so each list must match the order its
        // views were added in.
        for (int i = 0; i < backgroundPoints.size(); i++) {
            View background = getChildAt(counter++);
            BasePoint cPin = backgroundPoints.get(i);
            background.layout(cPin.getLeft(), cPin.getTop(), cPin.getRight(), cPin.getBottom());
        }
        for (int j = 0; j < points.size(); j++) {
            View cPinView = getChildAt(counter++);
            BasePoint cPin = points.get(j);
            cPinView.layout(cPin.getLeft(), cPin.getTop(), cPin.getRight(), cPin.getBottom());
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
        // Reaches the far edge of the last circle: with the defaults 3 * 120 - 2 * 14 = 332 dp
        // wide and 4 * 120 - 3 * 40 = 360 dp tall.
        super.attachToParent(parentView, backgroundWidthPx * 3 + bgSpacingHorizontal * 2, backgroundWidthPx * 4 + bgSpacingVertical * 3);
    }

}
