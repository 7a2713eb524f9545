/*
 * Lock-screen bottom strip with a phone shortcut in the bottom-left corner and a camera shortcut
 * in the bottom-right, each an icon over a circle view. A touch starting in a corner square grows
 * that corner's circle as the finger drags. On release, a long drag, or a shorter fast upward
 * fling, expands the circle to the screen and then opens the dialer after an unlock request or
 * launches the camera. A tap pulses the icon and posts a hint, while a weak drag, a second finger
 * or a cancel shrinks the circle back. Alpha from onChange hides the whole strip at zero, and a
 * demonstration flag freezes its visibility.
 */
package com.ralsadex.joylockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.monitor.AppMonitorReceiveMsg;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.PromptInfo;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.List;

/**
 * <p>
 * Describe:锁屏下方区域，左边电话，右边相机
 */
public class KeyguardBottomAreaView extends RelativeLayout implements IIViewChange {

    private KeyguardAffordanceView cameraBg;
    private KeyguardAffordanceView phoneBg;

    private ImageView cameraIcon;
    private ImageView phoneIcon;

    /**
     * ignoreTouches is set when a gesture is rejected or interrupted; while it is true only a new
     * ACTION_DOWN is handled. hasMoved turns true once the finger passes touchSlop and separates a
     * drag from a tap on release.
     */
    private boolean ignoreTouches;
    private boolean hasMoved;

    private int wrapIconRadius;
    private int unlockRadius;
    private int touchSlop;

    private float downX, downY;

    private boolean demonstration;
    /**
     * These record the corner the current gesture started in. They outlive the gesture and are
     * read later by animation callbacks.
     */
    private boolean touchPhone = false;
    private boolean touchCamera = false;

    private VelocityTracker velocityTracker;

    public KeyguardBottomAreaView(Context context) {
        super(context);
    }

    public KeyguardBottomAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        unlockRadius = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_unlock_radius);
        wrapIconRadius = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_wrap_icon_radius);

        // These lookups need the inflated children, so they run here and not in the constructors.
        cameraBg = (KeyguardAffordanceView) findViewById(R.id.camera_bg);
        phoneBg = (KeyguardAffordanceView) findViewById(R.id.call_bg);

        cameraIcon = (ImageView) findViewById(R.id.camera_icon);
        phoneIcon = (ImageView) findViewById(R.id.phone_icon);
    }

    private void unlockPhone() {
        // The dialer starts only in the success callback. Failure and cancel do nothing here.
        LockManager.getInstance().requestUnlock(new IUnlockResultCallBack() {
            @Override
            public void onUnlockSuccess() {
                StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_OPEN_PHONE);
                AndroidUtil.startDialer(getContext());
            }

            @Override
            public void onUnlockFailed() {

            }

            @Override
            public void onUnlockCancelled() {

            }
        }, AndroidUtil.getDialAction());
    }

    private void launchCamera() {
        try {
            // The secure still-camera action is tried first. When a pattern or PIN is set, the
            // first resolved activity is targeted explicitly and a monitor message carrying the
            // action is posted before launch.
            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SpUtils.isPatternOrPinSet()) {
                List<ResolveInfo> appList = SystemUtils.queryActivities(cameraIntent.getAction());
                if (appList != null && appList.size() > 0) {
                    String pkgName = appList.get(0).activityInfo.packageName;
                    String className = appList.get(0).activityInfo.name;
                    cameraIntent.setComponent(new ComponentName(pkgName, className));
                    EventbusCenter.getInstance().post(new AppMonitorReceiveMsg(cameraIntent.getAction(), true));
                }
            }
            getContext().startActivity(cameraIntent);
            StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_OPEN_CAMERA);
        } catch (Exception e) {
            // Any exception falls back to the plain still-camera action. In this path the first
            // resolved activity is targeted whenever one exists, whatever the pattern or PIN
            // setting. If this launch also throws, the exception propagates and the unlock below
            // is skipped.
            e.printStackTrace();
            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            List<ResolveInfo> appList = SystemUtils.queryActivities(cameraIntent.getAction());
            if (appList != null && appList.size() > 0) {
                String pkgName = appList.get(0).activityInfo.packageName;
                String className = appList.get(0).activityInfo.name;
                cameraIntent.setComponent(new ComponentName(pkgName, className));
                EventbusCenter.getInstance().post(new AppMonitorReceiveMsg(cameraIntent.getAction(), true));
            }
            getContext().startActivity(cameraIntent);
            StatisticsWrapper.getInstance().onEvent(null, ReportData.EVENT_OPEN_CAMERA);
        }
        // Reached after either launch succeeds, so the lock is released whichever intent was used.
        LockManager.getInstance().unlock();
    }

    private boolean phoneEnabled = true;

    public boolean getPhoneEnable() {
        return phoneEnabled;
    }

    public void setPhoneEnable(boolean phoneEnable) {
        phoneEnabled = phoneEnable;
        // Hiding the icon goes with the touch check below, where a down in the phone square
        // returns false while phone is disabled.
        if (phoneEnabled) {
            phoneIcon.setVisibility(VISIBLE);
        } else {
            phoneIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        final int action = event.getActionMasked();
        // While ignoreTouches is set, every event except ACTION_DOWN returns false, so a rejected
        // gesture stays ignored until the next finger-down.
        if (!ignoreTouches || action == MotionEvent.ACTION_DOWN) {
            final float y = event.getY();
            final float x = event.getX();
            trackVelocity(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Each shortcut's hit area is a square of side box in its bottom corner,
                    // measured from this view's own bottom edge.
                    final int box = getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_length)
                            + getResources().getDimensionPixelSize(R.dimen.keyguard_affordance_exceed);

                    final boolean touchPhone = (x > 0 && x < box)
                            && (y > getHeight() - box && y < getHeight());
                    if (touchPhone) {
                        if (!phoneEnabled) {
                            // This returns without changing ignoreTouches. Declining ACTION_DOWN
                            // means this view gets no further events of that gesture.
                            return false;
                        }
                    }
                    final boolean touchCamera = (x > getWidth() - box && x < getWidth())
                            && (y > getHeight() - box && y < getHeight());
                    // The log reads the fields, which still hold the previous gesture's corner
                    // because the locals are copied into them only below.
                    LogUtils.info("onTouchEvent mTouchCamera=" + KeyguardBottomAreaView.this.touchCamera
                            + " mTouchPhone=" + KeyguardBottomAreaView.this.touchPhone
                            + " mCameraBg.isAnimating() = " + cameraBg.isAnimating() + " mPhoneBg.isAnimating() = " + phoneBg.isAnimating());
                    if (!touchPhone && !touchCamera) {
                        ignoreTouches = true;
                        return false;
                    }

                    // While either circle is animating or still waiting to fire its callback, the
                    // gesture is consumed but ignored, so a new drag cannot start mid-animation.
                    if (cameraBg.isAnimating() || phoneBg.isAnimating()) {
                        ignoreTouches = true;
                        return true;
                    }

                    KeyguardBottomAreaView.this.touchCamera = touchCamera;
                    KeyguardBottomAreaView.this.touchPhone = touchPhone;
                    // One corner is always hit by this point, so the parent is always asked not to
                    // intercept the drag.
                    requestDisallowInterceptTouchEvent(KeyguardBottomAreaView.this.touchCamera
                            || KeyguardBottomAreaView.this.touchPhone);

                    ignoreTouches = false;
                    hasMoved = false;
                    downX = x;
                    downY = y;

                    if (touchPhone) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.LOCK_SCREEN_TOUCH_PHONE_ICON);
                    }
                    if (touchCamera) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.LOCK_SCREEN_TOUCH_CAMERA_ICON);
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger aborts the gesture: later events are ignored and the circle
                    // shrinks back.
                    ignoreTouches = true;
                    animateBackIcon();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float distance = (float) Math.hypot(x - downX, y - downY);

                    if (distance > touchSlop) {
                        hasMoved = true;

                        if (touchCamera) {
                            // The radius grows by a quarter of the distance past the slop,
                            // starting from the wrap radius. With a slop of 16 px, a 116 px drag
                            // gives wrapIconRadius + 25. The icon is tinted black while dragging
                            // and is reset to white by the shrink callbacks.
                            cameraBg.setRadius((distance - touchSlop) / 4 + wrapIconRadius);
                            cameraIcon.setColorFilter(Color.BLACK);
                        } else if (touchPhone) {
                            phoneBg.setRadius((distance - touchSlop) / 4 + wrapIconRadius);
                            phoneIcon.setColorFilter(Color.BLACK);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (hasMoved) {
                        final float density = getResources().getDisplayMetrics().density;
                        // Units of 1000 give pixels per second, and a negative Y velocity means
                        // moving up.
                        velocityTracker.computeCurrentVelocity(1000);
                        float moveDistance = (float) Math.hypot(x - downX, y - downY);

                        // Unlock fires when a quarter of the drag past the slop exceeds
                        // unlockRadius. It also fires when the full drag past the slop exceeds
                        // unlockRadius during an upward fling faster than 2600 px/s per density
                        // unit. With slop 16 and unlockRadius 100, a 430 px drag unlocks on
                        // distance alone (103.5 > 100). A 200 px drag (184 > 100) unlocks at
                        // density 3 only if the Y velocity is below -7800.
                        if ((moveDistance - touchSlop) / 4 > unlockRadius
                                || ((moveDistance - touchSlop) > unlockRadius && velocityTracker.getYVelocity() < -2600 * density)) {
                            if (touchCamera) {
                                final Runnable unlockAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        launchCamera();
                                        resetAffordances();
                                    }
                                };

                                // The circle first expands to the screen edge, and launching plus
                                // resetting run from that animation's end.
                                cameraBg.animateToEdge(unlockAction);
                            } else if (touchPhone) {
                                final Runnable unlockAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        unlockPhone();
                                        resetAffordances();
                                    }
                                };
                                phoneBg.animateToEdge(unlockAction);
                            }
                        } else {
                            animateBackIcon();
                        }
                    } else {
                        // No movement past the slop counts as a tap.
                        promptUser();
                    }

                    // The tracker is released on every up, so the next down obtains a fresh one.
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Falls through to default after shrinking the circle back.
                    LogUtils.error("KeyguardBottomAreaViewonTouchEvent ACTION_CANCEL!!! ");
                    animateBackIcon();
                    recycleVelocityTracker();
                default:
                    break;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Restores the white icon tint. It is handed to the fade and collapse animations, so it runs
     * when the circle shrinks to the wrap radius.
     */
    private Runnable resetCameraTint = new Runnable() {
        @Override
        public void run() {
            cameraIcon.setColorFilter(Color.WHITE);
        }
    };

    private Runnable resetPhoneTint = new Runnable() {
        @Override
        public void run() {
            phoneIcon.setColorFilter(Color.WHITE);
        }
    };

    private void animateBackIcon() {
        if (touchCamera) {
            cameraBg.animateFadeOut(resetCameraTint);
        } else if (touchPhone) {
            phoneBg.animateFadeOut(resetPhoneTint);
        }
    }

    /**
     * Snaps both circles to zero and both icons to white at once, with no animation.
     */
    private void resetAffordances() {
        cameraBg.setRadius(0);
        phoneBg.setRadius(0);
        resetCameraTint.run();
        resetPhoneTint.run();
    }

    private void promptUser() {
        // Skipped while either circle is busy, so repeated taps do not stack pulses.
        if (cameraBg.isAnimating() || phoneBg.isAnimating()) {
            return;
        }

        final ImageView icon;
        // The else branch means a phone tap, since an up is handled only after a down in one of
        // the two corners.
        if (touchCamera) {
            icon = cameraIcon;
            cameraIcon.setColorFilter(Color.BLACK);
            EventbusCenter.getInstance().post(new PromptInfo(R.string.camera_hint));
        } else {
            icon = phoneIcon;
            phoneIcon.setColorFilter(Color.BLACK);
            EventbusCenter.getInstance().post(new PromptInfo(R.string.phone_hint));
        }

        // Pulse: the icon scales to 1.3 over 250 ms while the circle grows, holds for 800 ms, then
        // scales back over 250 ms while the circle collapses.
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(icon, "scaleX", 1.0f, 1.3f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(icon, "scaleY", 1.0f, 1.3f);
        final AnimatorSet enlargeSet = new AnimatorSet();
        enlargeSet.play(scaleXAnimator).with(scaleYAnimator);
        enlargeSet.setDuration(250);

        final ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(icon, "scaleX", 1.3f, 1.0f);
        final ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(icon, "scaleY", 1.3f, 1.0f);
        final AnimatorSet reduceSet = new AnimatorSet();
        reduceSet.play(scaleXAnimator2).with(scaleYAnimator2);
        reduceSet.setDuration(250);

        enlargeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (touchCamera) {
                    cameraBg.animateReset();
                } else if (touchPhone) {
                    phoneBg.animateReset();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (touchCamera) {
                    // The waiting flag is true only during the 800 ms hold.
                    cameraBg.setWaitingFlag(true);
                } else if (touchPhone) {
                    phoneBg.setWaitingFlag(true);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (touchCamera) {
                            cameraBg.setWaitingFlag(false);
                        } else if (touchPhone) {
                            phoneBg.setWaitingFlag(false);
                        }

                        if (touchCamera) {
                            // Collapse restores the icon tint once the circle passes the wrap
                            // radius.
                            cameraBg.animateCollapse(resetCameraTint);
                        } else if (touchPhone) {
                            phoneBg.animateCollapse(resetPhoneTint);
                        }

                        reduceSet.start();

                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enlargeSet.start();


    }

    private void trackVelocity(MotionEvent event) {
        // The tracker is obtained lazily on the first tracked event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            // A recycled tracker must not be reused, so the field is nulled and the next event
            // obtains a new one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Alpha 0 also makes the view GONE, which removes it from layout and touch handling. Any
        // non-zero alpha brings a GONE view back.
        if (alpha == 0) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // While demonstration is set, every visibility change is dropped, including those from
        // setAlpha.
        if (!demonstration) {
            super.setVisibility(visibility);
        }
    }

    public void setDemonstration(boolean demonstration) {
        // GONE is applied before the flag is set, because setVisibility ignores calls once it is
        // set. Clearing the flag does not restore visibility; the next non-zero setAlpha does.
        if (demonstration)
            setVisibility(GONE);

        this.demonstration = demonstration;
    }

    @Override
    public void onChange(@FloatRange float alphaFraction) {
        // Same curve as the header: f = 0.2 gives 0.6, and any f of 0.5 or more hides the strip
        // and makes it GONE.
        setAlpha(1 - alphaFraction * 2 > 0 ? 1 - alphaFraction * 2 : 0);
    }
}
