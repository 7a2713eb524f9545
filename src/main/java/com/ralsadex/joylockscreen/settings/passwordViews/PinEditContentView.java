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
    private int gapXDPHorizontal = backgroudWidthDP - blockSize - spacingDPHorizontal;
    private int gapYDPVertical = backgroudWidthDP - blockSize - spacingDPVertical;


    public PinEditContentView(Context context, boolean isInputEnabled, String password, BaseDrawline.DrawlineCallBack callBack) {
        super(context, isInputEnabled, password, callBack);
    }

    @Override
    public BaseDrawline createDrawline() {
        return new PinDrawline2(context, points, verifyMode, password, drawlineCallBack, backgroudPoints);
    }

    @Override
    public void initDimensions() {
        blockSize = (int) getContext().getResources().getDimension(R.dimen.blockWidthDP);
        spacingDPHorizontal = (int) getContext().getResources().getDimension(R.dimen.spacingDPHorizontal);
        spacingDPVertical = (int) getContext().getResources().getDimension(R.dimen.spacingDPVertical);
        backgroudWidthDP = (int) getContext().getResources().getDimension(R.dimen.backgroudWidthDP);
        gapXDPHorizontal = backgroudWidthDP - blockSize - spacingDPHorizontal;
        gapYDPVertical = backgroudWidthDP - blockSize - spacingDPVertical;

        blockSizePX = DeviceUtil.dpToPx(context, blockSize);
        spacingXPX = DeviceUtil.dpToPx(context, spacingDPHorizontal);
        spacingYPX = DeviceUtil.dpToPx(context, spacingDPVertical);
        backgroudWidthPX = DeviceUtil.dpToPx(context, backgroudWidthDP);
        gapXPX = -DeviceUtil.dpToPx(context, gapXDPHorizontal);
        gapYPX = -DeviceUtil.dpToPx(context, gapYDPVertical);
        pointOffsetX = DeviceUtil.dpToPx(context, (backgroudWidthDP - blockSize)/2);
        pointOffsetY = DeviceUtil.dpToPx(context, (backgroudWidthDP - blockSize)/2);
    }

    @Override
    public void addBackgroundButtons() {
        ImageView iv = null;
        for (int i = 0; i < 12; i++) {
            // position 9 (bottom-left) stays empty
            if(i != 9) {
                iv = new ImageView(context);
                iv.setBackgroundResource(R.drawable.btn_settings_round);
                iv.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(backgroudWidthPX, backgroudWidthPX);
                addView(iv, params);
            }else {
                continue;
            }
            int v = i / 3;
            int h = i % 3;
            int left = backgroudWidthPX * h + gapXPX * h ;
            int top = backgroudWidthPX * v + gapYPX * v ;
            int right = left + backgroudWidthPX;
            int bottom = top + backgroudWidthPX;

            if(i != 9) {
                PinPoint cPinPoint = new PinPoint(context, left, right, top, bottom, iv, (i + 1)%11);

                backgroudPoints.add(cPinPoint);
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
                    int finalPicId = getResources().getIdentifier("digital_b_" + (i + 1) % 11, "drawable", appInfo.packageName);
                    iv.setImageResource(finalPicId);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(blockSizePX, blockSizePX);
                    addView(iv, params);
                }
                else {
                    iv = new ImageView(context);
                    iv.setImageResource(R.drawable.btn_settings_backspace);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(blockSizePX, blockSizePX);
                    addView(iv, params);
                }
            }else {
                continue;
            }
            int v = i / 3;
            int h = i % 3;
            int left = blockSizePX * h + spacingXPX * h + pointOffsetX;
            int top = blockSizePX * v + spacingYPX * v + pointOffsetY;
            int right = left + blockSizePX;
            int bottom = top + blockSizePX;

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
    public void layoutButtons() {
        // background children come first, digit children follow them
        int counter = 0;
        for (int i = 0; i < backgroudPoints.size(); i++) {
            View background = getChildAt(counter++);
            BasePoint cPin = backgroudPoints.get(i);
            background.layout(cPin.left(), cPin.top(), cPin.right(), cPin.bottom());
        }
        for (int j = 0; j < points.size(); j++) {
            View cPinView = getChildAt(counter++);
            BasePoint cPin = points.get(j);
            cPinView.layout(cPin.left(), cPin.top(), cPin.right(), cPin.bottom());
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setParentView(ViewGroup parentView) {
        super.initParent(parentView, backgroudWidthPX * 3 + gapXPX * 2, backgroudWidthPX * 4 + gapYPX * 3);
    }

}
