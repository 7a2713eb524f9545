/*
 * Draws one filled translucent circle whose radius is animated, as the background behind a phone
 * or camera shortcut icon. A layout attribute picks the corner the circle is centred on, and
 * onDraw paints it at the current radius. Callers either set the radius directly during a drag or
 * use the animate methods, each built on a 250 ms radius animator that keeps an animating flag.
 * Fade and collapse run their callback once the circle shrinks to the icon's wrap radius, and
 * isAnimating stays true until that callback has run.
 */
package com.ralsadex.joylockscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.AndroidUtil;

public class KeyguardAffordanceView extends RelativeLayout {
    private boolean animating;
    private boolean waitingFlag;
    private boolean pendingAction;//收缩到图标半径时是否还需执行回调

    private int wrapIconRadius;
    private float radius;
    private float scale = 1.0f;

    private Paint paint;
    private int centerX, centerY;
    private int screenHeight, screenWidth;

    private boolean isPhone = false;
    private boolean isCamera = false;

    private int circleColor;

    public KeyguardAffordanceView(Context context) {
        this(context, null);
    }

    public KeyguardAffordanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The OR gives 0x88FFFFFF, which is white at partial alpha.
        circleColor = 0x88000000 | 0x00ffffff;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(circleColor);

        wrapIconRadius = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_wrap_icon_radius);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AffordanceType);
        final String type = typedArray.getString(R.styleable.AffordanceType_icon_type);

        // Any other or missing type sets neither flag, so centerX stays 0.
        if ("phone".equals(type)) {
            isPhone = true;
        } else if ("camera".equals(type)) {
            isCamera = true;
        }

        typedArray.recycle();

        screenHeight = AndroidUtil.getScreenHeight();
        screenWidth = AndroidUtil.getScreenWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Centres come from the full screen size, not this view's bounds. The phone circle sits
        // half an affordance length from the left edge and the camera circle half a bottom icon
        // length from the right. Both sit half a bottom icon length above the screen bottom.
        final int wrapBuffer = (int) getResources().getDimensionPixelSize(R.dimen.keyguard_bottom_icon_length) / 2;
        if (isPhone) {
            final int buffer = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_length) / 2;
            centerX = buffer;
        } else if (isCamera) {
            centerX = screenWidth - wrapBuffer;
        }

        centerY = screenHeight - wrapBuffer;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, radius, paint);


    }

    public boolean isAnimating() {
        // This also counts a fade or collapse whose callback has not fired yet. If such an
        // animator is cancelled before reaching the wrap radius, the result stays true.
        return animating || pendingAction;
    }

    public void setWaitingFlag(boolean waitingFlag) {
        this.waitingFlag = waitingFlag;
    }

    public boolean getWaitingFlag() {
        return waitingFlag;
    }

    public void animateToEdge(final Runnable endAction) {
        // Grows from the current radius to the screen height, which covers the view. endAction
        // runs from onAnimationEnd, and ValueAnimator also calls that after a cancel.
        final ValueAnimator animator = createRadiusAnimator(radius, screenHeight);
        withEndAction(animator, endAction).start();
    }

    public void animateReset() {
        final int buffer = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_length) / 2;
        final ValueAnimator animator = createRadiusAnimator(0f, buffer);
        animator.start();
    }

    public void animateCollapse(final Runnable onEnd) {
        final int buffer = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_length) / 2;
        final ValueAnimator animator = createRadiusAnimator(buffer, 0f);
        pendingAction = true;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs onEnd once, when the radius reaches the wrap radius rather than zero.
                // Clearing pendingAction first stops later frames from running it again.
                if ((float) animation.getAnimatedValue() <= wrapIconRadius && pendingAction) {
                    pendingAction = false;
                    onEnd.run();
                }
            }
        });

        animator.start();
    }

    public void animateFadeOut(final Runnable onEnd) {
        // Starts from the current radius, such as the size left by a drag. If that radius is
        // already at or below the wrap radius, onEnd runs on the first frame.
        final ValueAnimator animator = createRadiusAnimator(radius, 0);
        pendingAction = true;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() <= wrapIconRadius && pendingAction) {
                    pendingAction = false;
                    onEnd.run();
                }
            }
        });

        animator.start();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public ValueAnimator createRadiusAnimator(final float start, final float end) {
        final ValueAnimator radiusAnimator = ValueAnimator.ofFloat(start, end);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The field is written on every frame, so a setRadius call made during the
                // animation is overwritten on the next frame.
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        radiusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after a cancel, so a cancelled animator clears the flag too.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        radiusAnimator.setDuration(250);
        return radiusAnimator;
    }

    private ValueAnimator withEndAction(ValueAnimator animator, final Runnable endAction) {
        // A null endAction adds no listener, and the animator is returned unchanged.
        if (endAction != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return animator;
    }
}
