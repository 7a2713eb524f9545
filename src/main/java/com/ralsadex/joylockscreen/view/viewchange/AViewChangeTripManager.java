/*
 * Turns a stretch gesture into a progress value from 0 to 1, passes it to every registered
 * IIViewChange, then springs it to 0 or 1 when the gesture ends. Drag input comes in through
 * onChange, which clamps it and, in the reversed direction, inverts it. settle or toggle then pick
 * a target and start a ValueAnimator whose updates write progress straight to the views. When an
 * animation ends or is cancelled, setStatus sets the new direction and the completion listener is
 * told. While animating is set, drag input is ignored.
 */
package com.ralsadex.joylockscreen.view.viewchange;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.annotation.FloatRange;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.ACollectionManager;

/**
 * 主要实现拉伸效果：拉伸距离以及拉伸回弹的效果
 */
public abstract class AViewChangeTripManager extends ACollectionManager<IIViewChange> implements IViewChangeTrip {

    /**
     * Current progress as last sent to the views, 0 at rest and 1 fully stretched; written both by
     * onChange and by the running animator.
     */
    private float progress;
    private TripListener tripListener;

    private IViewChangeTripListener listener;

    /**
     * Set by the first onChange of a trip and cleared by setStatus, so onTripStart fires once per
     * trip.
     */
    private boolean started;
    /**
     * When true, drag input maps straight to progress; when false, input p is stored as 1 - p, so
     * input 0.3 gives 0.7 and a drag from the stretched end starts at 1 and moves toward 0.
     */
    private boolean forward = true;
    private boolean animating;
    private boolean initialized = false;

    /**
     * 拉伸过程中的距离
     * @param progress 进度
     */
    @Override
    public void onChange(@FloatRange float progress) {
        //动画进行中不处理
        if (animating) return;
        //判断是否有最开始的拉伸 start表示是否开始拉伸了
        if (!started) {
            started = true;
            if (tripListener != null) {
                tripListener.onTripStart();
            }
        }
        //拉伸进度处理防止异常
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        //进度判断：
        if (forward) {
            //最终数据
            this.progress = progress;
        } else {
            this.progress = 1 - progress;
        }
        //通知改变数据
        notifyChange(this.progress);
    }
    /**
     * 将进度分发给所有视图
     * @param mkey 进度
     */
    private void notifyChange(@FloatRange float mkey) {
        for (IIViewChange changeViewHolder : items) {
              changeViewHolder.onChange(mkey);
        }
    }

    /**
     * 拉伸回弹，恢复原来的位置
     */
    public void animateBack() {
        // Set before the animator starts so onChange drops drag input until the end or cancel
        // callback clears it.
        animating = true;
        final ValueAnimator animator = createAnimator(progress, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animating is still true at this point, so the onChange(0) inside setStatus
                // returns at once and progress keeps its animated end value of 0.
                setStatus(true);
                animating = false;
                if (listener != null) {
                    listener.onBackComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setStatus(true);
                animating = false;
                // animating is already cleared and forward is now true, so this resets progress to
                // 0 and sends it to the views.
                onChange(0);
                if (listener != null) {
                    listener.onBackComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    /**
     * 动画拉伸
     */
    public void toggle() {
        if (forward) {
            animateForward();
        } else {
            animateBack();
        }
    }
    /**
     * 动画拉伸
     */
    public void animateForward() {
        animating = true;
        final ValueAnimator animator = createAnimator(progress, 1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // As on the back path, the onChange inside setStatus is skipped here; progress
                // stays at 1, which fits forward being false, where drag input 0 maps to 1.
                setStatus(false);
                animating = false;
                if (listener != null) {
                    listener.onForwardComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setStatus(false);
                animating = false;
                // forward is now false, so input 0 is stored as 1 - 0 = 1 and the views are left
                // fully stretched.
                onChange(0);
                if (listener != null) {
                    listener.onForwardComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 判断是否可以回弹上去，还是回弹下来
     */
    public void settle() {
        // Turns progress back into the distance dragged in the current direction. For example, in
        // reverse mode with progress 0.6 the drag is 0.4: that is below 0.5 here, so
        // animateForward returns to 1, while the swipe subclass's 0.25 would finish the move with
        // animateBack.
        final float progress = forward ? this.progress : 1 - this.progress;
        if (progress > getThreshold()) {
            if (forward) {
                animateForward();
            } else {
                animateBack();
            }
        } else {
            if (forward) {
                animateBack();
            } else {
                animateForward();
            }
        }
    }

    /**
     * 决定回弹方向的进度阈值
     */
    float getThreshold() {
        // Subclasses override this to change how far a drag must go before settle finishes the
        // move instead of reverting it.
        return 0.5f;
    }

    /**
     * 创建回弹动画
     */
    private ValueAnimator createAnimator(float from, float to) {
        final ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return startValue + (endValue - startValue) * fraction;
            }
        }, from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress is written directly here, so animated values bypass onChange's
                // clamping, inversion and animating check.
                progress = (float) animation.getAnimatedValue();
                notifyChange(progress);
            }
        });
        // Duration grows with the distance to travel, 500 ms for a full 0-to-1 run, with a 200 ms
        // floor; for example, 0.7 to 1 gives 150, so 200 is used.
        int duration = (int) (getDistanceSpeed() * Math.abs(from - to));

        animator.setDuration(duration > getMinDuration() ? duration : getMinDuration());
        return animator;

    }
    public int getDistanceSpeed() {
        return 500;
    }
    public int getMinDuration() {
        return 200;
    }

    public void setTripListener(IViewChangeTripListener tripListener) {
        // Stores the listener that is told when a back or forward animation ends or is cancelled.
        this.listener = tripListener;
    }

    public void setStatus(boolean newStatus) {
        // Clearing started lets the next drag fire onTripStart again.
        started = false;
        LogUtils.debug("0620"," setStatus -- start: "+newStatus +" this.start :" + this.forward);
        // true selects the direct drag mapping with rest at 0, false the inverted one with rest at
        // 1.
        this.forward = newStatus;
        if (newStatus) {
            onChange(0);
        } else {
            onChange(0);
        }
        if (tripListener != null) {
            if (newStatus) {
                tripListener.onTripBackward();
            } else {
                tripListener.onTripForward();
            }
        }
        if (!initialized) {
            initialized = true;
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public interface TripListener {
        void onTripStart();
        void onTripForward();
        void onTripBackward();
    }
}
