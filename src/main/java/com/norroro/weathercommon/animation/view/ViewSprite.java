/*
 * Base view for sprites. It mirrors position, scale, alpha and rotation in fields while applying
 * them as view translation and transforms, and maps the sprite lifecycle onto hooks for
 * subclasses. setUp stores the painter and calls onAttach, onRemoved calls onDetach, and a changed
 * layout calls resize with the new size. A size set through setSize overrides measuring.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.ISprite;

/**
 * 精灵视图
 */
public abstract class ViewSprite extends View implements ISprite {
    /**
     * Base position kept apart from the live translation, so subclasses can animate around it and
     * return to it.
     */
    protected float positionX;
    protected float positionY;

    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;

    /**
     * Both must be nonzero for onMeasure to use them.
     */
    protected int overrideWidth = 0;
    protected int overrideHeight = 0;

    protected float alpha = 1.0f;
    protected float rotation = 0.0f;

    protected Paint paint = new Paint();

    protected IPainterView painterView;

    public ViewSprite(Context context) {
        super(context);
    }

    public ViewSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置位置
     */
    public void setPosition(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
        super.setTranslationX(this.positionX);
        super.setTranslationY(this.positionY);
    }

    /**
     * 设置自定义大小
     */
    public void setSize(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
    }

    /**
     * 设置缩放
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        super.setScaleX(this.scaleX);
        super.setScaleY(this.scaleY);

    }

    /**
     * 设置透明度
     */
    public void setAlphaDegrees(float alpha) {
        this.alpha = alpha;
        super.setAlpha(this.alpha);
    }

    /**
     * 设置旋转角度
     */
    public void setRotateDegrees(float rotateDegrees) {
        this.rotation = rotateDegrees;
        super.setRotation(this.rotation);
    }

    /**
     * 初始化附加
     */
    protected abstract void onAttach();

    /**
     * 从父view移除
     */
    protected abstract void onDetach();


    @Override
    public final void setUp(IPainterView painterView) {
        this.painterView = painterView;
        this.onAttach();
    }

    @Override
    public final void onRemoved() {
        this.onDetach();
    }

    @Override
    public final void computeBounds(RectF bounds) {
        // Layout box shifted by the current translation; scale and rotation are not included.
        bounds.set(getTranslationX() + getLeft(), getTranslationY() + getTop(),
                getTranslationX() + getRight(), getTranslationY() + getBottom());
    }

    @Override
    /**
     * 设置自宽高
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.overrideWidth != 0 && this.overrideHeight != 0) {
            setMeasuredDimension(this.overrideWidth, this.overrideHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    /**
     * 大小改变
     */
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // resize runs only when the layout box changed, so repeated layouts at the same size do
        // not reset sprites such as raindrops.
        if (changed) {
            this.resize(this.getWidth(), this.getHeight());
        }
    }


}
