package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the cells of a password grid (pattern points or keypad keys) and puts its
 * {@link BaseDrawline} over them in the parent.
 */
public abstract class BaseContentView extends ViewGroup {

    protected Context context;
    /**
     * Pattern points, or the keypad's digit keys (backspace last).
     */
    protected List<BasePoint> points = new ArrayList<>();
    /**
     * The keypad's round key backgrounds, one per key.
     */
    protected List<BasePoint> backgroundPoints = new ArrayList<>();
    protected boolean verifyMode;
    protected String password;
    protected BaseDrawline.DrawlineCallBack drawlineCallBack;
    protected BaseDrawline drawline;

    protected int pointSize;
    protected int horizontalGap;
    protected int verticalGap;

    protected int blockWidthPx;
    protected int spacingHorizontalPx;
    protected int spacingVerticalPx;
    protected int backgroundWidthPx;
    protected int bgSpacingHorizontal;
    protected int bgSpacingVertical;
    protected int digitOffsetX;
    protected int digitOffsetY;

    private long resetDelay;

    public BaseContentView(Context context, boolean verifyMode, String password,
                           BaseDrawline.DrawlineCallBack drawlineCallBack) {
        super(context);
        this.context = context;
        this.verifyMode = verifyMode;
        this.password = password;
        this.drawlineCallBack = drawlineCallBack;
        initSizes();
        onPrepare();
        addPoints();
        addDigitButtons();
        drawline = createDrawline();
    }

    public abstract BaseDrawline createDrawline();

    public abstract void initSizes();

    public void onPrepare() {
    }

    /**
     * Adds the pattern points, or the keypad's key backgrounds.
     */
    public abstract void addPoints();

    /**
     * Adds the keypad's digit keys after their backgrounds; pattern grids have none.
     */
    public void addDigitButtons() {
    }

    public abstract void layoutPoints();

    public void onDrawStart() {
    }

    public void onDrawEnd() {
    }

    public abstract void setParentView(ViewGroup parentView);

    public void setWrongDigitImages() {
    }

    public void setNormalDigitImages() {
    }

    public void setResetDelay(long delay) {
        this.resetDelay = delay;
    }

    /**
     * Adds this grid and its drawline on top of it, both width x height, to the parent.
     */
    protected void attachToParent(ViewGroup parent, int width, int height) {
        parent.addView(this, new ViewGroup.LayoutParams(width, height));
        parent.addView(drawline, new ViewGroup.LayoutParams(width, height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPoints();
    }

    public void setDrawEnable(boolean enable) {
        drawline.setDrawEnable(enable);
        if (enable) {
            onDrawStart();
        } else {
            onDrawEnd();
        }
    }

    public boolean isDrawEnable() {
        return drawline.isDrawEnable();
    }

    public void resetDrawline(long delay, boolean showError) {
        drawline.resetDelayed(delay, showError);
    }

    public void resetDelayed(long delay) {
        drawline.resetDelayed(delay, false);
    }

    public void resetState() {
        drawline.resetState();
    }

    public void resetInput() {
        drawline.setPattern("");
    }

    public String getPasswordSb() {
        return drawline.getPattern();
    }

    public void setPasswordSb(String input) {
        drawline.setPattern(input);
    }

    public void updatePassword(String password) {
        this.password = password;
        drawline.setPassWord(password);
    }
}
