/*
 * A panel anchored at the bottom of the lock screen that holds the password verifier chosen by the
 * saved setting, plus a cancel icon and an emergency-call text. After inflation, a global layout
 * listener records the resting Y, builds the verifier and parks the panel one screen height lower.
 * onChange then slides the panel back up and fades it in as progress rises to 1. Password results
 * and cancel clicks go to the ILockViewCallBack, so setLockViewCallBack must be called before any
 * of them fire.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.joylockscreen.ILockViewCallBack;
import com.ralsadex.joylockscreen.LanguageChangeManager;
import com.ralsadex.joylockscreen.LanguageChangeManager.LanguageChangeMete;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.monitor.AppMonitorReceiveMsg;
import com.ralsadex.joylockscreen.settings.passwordViews.GestureVerifyView;
import com.ralsadex.joylockscreen.settings.passwordViews.PasswordCallback;
import com.ralsadex.joylockscreen.settings.passwordViews.PinVerifyViewDot;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewstate.ILockStateChange;
import com.ralsadex.joylockscreen.view.viewstate.LockState;

/**
 *
 * Description: 解锁视图<br>
 */
public class UnLockView extends FrameLayout implements PasswordCallback, IIViewChange, ILockStateChange {

    /**
     * Starts at -1 so that a first stored type of 0, 1 or 2 counts as a change and triggers a
     * build.
     */
    private int lockType = -1;
    private View verifyView;
    private PinVerifyViewDot pinView;
    private ILockViewCallBack callBack;
    private GestureVerifyView gestureView;
    /**
     * Resting Y read at the first global layout; onChange offsets the panel from this value.
     */
    private float initialY;
    /**
     * Stays false until the first layout, so onChange changes only alpha until initialY is known.
     */
    private boolean laidOut;
    
    private ImageView cancelIcon;
    private TextView emergencyText;

    public UnLockView(Context context) {
        super(context);
        init();
    }

    public UnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds only when the stored type differs from lockType, so the same type keeps the
     * existing verifier and its input. It uses cancelIcon and emergencyText, which means it can
     * only run after onFinishInflate.
     */
    public void updateVerifyView() {
        int type = SpUtils.getPasswordType(LockApplication.getContext());
        if (type != lockType) {
            lockType = type;
            if (verifyView != null) {
                removeView(verifyView);
            }
            // Type 0 means no password: the old verifier is removed, nothing replaces it, and both
            // controls are hidden.
            if (lockType == 0) {
                cancelIcon.setVisibility(GONE);
                emergencyText.setVisibility(GONE);
            } else {
                cancelIcon.setVisibility(VISIBLE);
                emergencyText.setVisibility(VISIBLE);
                switch (lockType) {
                    case 1:
                        gestureView = new GestureVerifyView(getContext());
                        gestureView.setPasswordCallback(this);
                        verifyView = gestureView;
                        break;
                    case 2:
                        pinView = new PinVerifyViewDot(getContext());
                        pinView.setPasswordCallback(this);
                        verifyView = pinView;
                        break;
                    default:
                        break;
                }
                FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bottom-centred, raised by the unlock_bottom dimension so it sits above the
                // controls at the edge.
                params.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                params.bottomMargin  = getContext().getResources().getDimensionPixelSize(R.dimen.unlock_bottom);
                addView(verifyView, params);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after layout so that getY is real; it removes itself where the removal method
        // exists, API 16 and up, so the setup happens once there.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                laidOut = true;
                initialY  = getY();
                updateVerifyView();
                // The panel starts a full screen height below its resting place and stays out of
                // sight until onChange moves it.
                setY(initialY + AndroidUtil.getScreenHeight());
                if (AndroidUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onShow();
            }
        });
        
        emergencyText = (TextView) findViewById(R.id.tv_emergency);
        emergencyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动拨号界面
                Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // Suspends the lock and posts the dialer action with true on the event bus, so the
                // lock does not cover the dialer.
                LockManager.getInstance().suspendLock();
                EventbusCenter.getInstance().post(new AppMonitorReceiveMsg(intent.getAction(),true));
            }
        });
        //add text change item to LanguageChangeManager
        LanguageChangeManager.getInstance().addItems(
                new LanguageChangeMete[]{LanguageChangeMete.create(R.string.emergency,emergencyText)}
        );
        super.onFinishInflate();
    }
    
    public boolean hasVerifyView() {
        // True for any type other than 0, including the initial -1 before the first build.
        return lockType != 0;
    }

    public void setLockViewCallBack(ILockViewCallBack callback) {
        this.callBack = callback;
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    //////////////// 密码回调 Start ///////////////////

    @Override
    public void onSuccess() {
        // A correct password goes to onWindowEvent; onLocked below goes to onDismiss instead.
        callBack.onWindowEvent();
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onLocked() {
        callBack.onDismiss();
    }

    //////////////// 密码回调 End ///////////////////


    @Override
    public void onUnLocked() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    // region ########## IIViewChanged ##########
    @Override
    public void onChange(@FloatRange float progress) {
        float alpha;
        if (laidOut) {
            // Y = initialY + H·(1 − progress): with H = 1920, progress 0.25 puts the panel 1440 px
            // low and progress 1 puts it at rest.
            setY(initialY + AndroidUtil.getScreenHeight() * (1 - progress));
        }
        // Alpha = min(2·progress, 1): 0.25 gives 0.5, and from 0.5 upward the panel is fully
        // opaque.
        alpha = progress * 2 < 1 ? progress * 2 : 1;
        setAlpha(alpha);
    }
    // endregion

    @Override
    public void onLockStateChanged(LockState state) {
        // Each view that has ever been set is reset, because neither field is cleared when the
        // lock type changes.
        if (state == LockState.LOCK_STATE_NORMAL) {
            if (pinView != null) {
                pinView.resetView();
            }
            if (gestureView != null) {
                gestureView.clearPassword();
            }
        }
    }
}
