package com.ralsadex.joylockscreen.settings.passwordViews;

import android.content.Context;
import android.widget.ImageView;

/**
 * One cell of a password grid: a pattern point (ids 1 to 9) or a keypad key (digit 0 to 9, -1 for
 * backspace). State 0 is normal, 1 selected, 2 wrong.
 */
public abstract class BasePoint {

    protected Context context;

    private int left;
    private int right;
    private int top;
    private int bottom;
    private ImageView imageView;
    private int id;
    private int state;

    public BasePoint(Context context, int left, int right, int top, int bottom, ImageView imageView, int id) {
        this.context = context;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.imageView = imageView;
        this.id = id;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getId() {
        return id;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getX() {
        return (left + right) / 2;
    }

    public int getY() {
        return (top + bottom) / 2;
    }

    public boolean contains(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * dx and dy give the direction of the line leaving this point; the point images here do not
     * show it.
     */
    public void setState(int state, int dx, int dy) {
        this.state = state;
        if (state == 0) {
            showNormal();
        } else if (state == 2) {
            showWrong();
        }
    }

    public int getState() {
        return state;
    }

    public boolean isLocked() {
        return state == 1;
    }

    public void highlight() {
        playPressAnimation();
    }

    public void reset() {
        state = 0;
        showNormal();
    }

    abstract void showWrong();

    abstract void playPressAnimation();

    abstract void showNormal();
}
