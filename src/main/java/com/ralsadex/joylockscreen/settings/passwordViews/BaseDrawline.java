package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.ralsadex.joylockscreen.settings.bean.DrawLineInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view laid over a password grid: takes the touches, keeps what has been entered in
 * {@link #pattern} and draws the segments in {@link #lineInfos}.
 */
public abstract class BaseDrawline extends View {

    /**
     * Results of one entry. In check mode the drawline compares the entry itself (onMatch or
     * onWrong); otherwise it hands the entry on with onPatternFinished.
     */
    public interface DrawlineCallBack {
        void onDown();

        void onMove();

        void onPatternFinished(String password);

        void onWrong();

        void onMatch();

        void onProgress(int progress, int max);
    }

    protected List<BasePoint> points;
    protected List<DrawLineInfoBean> lineInfos = new ArrayList<>();
    protected StringBuilder pattern = new StringBuilder();
    protected BasePoint lastPoint;
    protected int touchX;
    protected int touchY;
    protected DrawlineCallBack callback;
    /**
     * True when the entry is checked against {@link #passWord}.
     */
    protected boolean secretType;
    protected String passWord;
    private boolean drawEnable = true;

    public BaseDrawline(Context context, List<BasePoint> points, boolean secretType, String passWord,
                        DrawlineCallBack callback) {
        super(context);
        this.points = points;
        this.secretType = secretType;
        this.passWord = passWord == null ? "" : passWord;
        this.callback = callback;
    }

    public boolean isDrawEnable() {
        return drawEnable;
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    public BasePoint findPointAt(int x, int y) {
        for (BasePoint point : points) {
            if (point.contains(x, y)) {
                return point;
            }
        }
        return null;
    }

    public void resetState() {
        lastPoint = null;
        invalidate();
    }

    public String getPattern() {
        return pattern.toString();
    }

    public void setPattern(String input) {
        pattern = new StringBuilder(input);
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord == null ? "" : passWord;
    }

    /**
     * Clears the entry after delayTime ms; with showError the wrong entry stays red until then.
     */
    public abstract void resetDelayed(long delayTime, boolean showError);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawLineInfoBean info : lineInfos) {
            canvas.drawLine(info.startX, info.startY, info.endX, info.endY, info.paint);
        }
    }
}
