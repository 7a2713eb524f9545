/*
 * Shows a prompt on the lock screen and hides it two seconds after the latest prompt. A successful
 * PromptInfo starts the SweepView sweep, and a failed one that has a message shows that text; both
 * make the view visible and restart the hide timer. Each visibility change flips a partner view to
 * the opposite state, and hiding the view posts a LockViewMsg on the event bus. The fade-out is
 * driven by message 0 on hideHandler.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.joylockscreen.view.viewupdate.PromptInfo;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

public class PromptView extends SweepView implements IIViewChange, IViewUpdate<PromptInfo> {

    /**
     * Static, so one value is shared by every PromptView: update sets it, and the fade-out start
     * reads it.
     */
    private static boolean hasPendingText;
    private IPartnerView partnerView;

    public PromptView(Context context) {
        super(context);
        onSweepEnd();
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onSweepEnd();
    }

    /**
     * Called from both constructors; all it does is set the text colour to white.
     */
    private void onSweepEnd() {
        setTextColor(getContext().getResources().getColor(android.R.color.white));
    }

    public void setPartnerView(IPartnerView partnerView) {
        this.partnerView = partnerView;
    }

    /**
     * Message 0 fades the view out with animation_out and then sets it GONE, unless a newer
     * prompt restarted the hide timer meanwhile. The base is drawn during the fade only when no
     * message text is pending.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Animation ainm = AnimationUtils.loadAnimation(getContext(), R.anim.animation_out);
                    ainm.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (!hasPendingText){
                                setDrawBase(true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setDrawBase(false);
                            if (!hideHandler.hasMessages(0)) {
                                setVisibility(View.GONE);
                            }
                        }
                    });
                    startAnimation(ainm);
                    break;
            }
        }
    };

    @Override
    public void setVisibility(int visibility) {
        // The partner view takes the opposite state: VISIBLE hides it, and INVISIBLE or GONE shows
        // it. On GONE the pending hide message is dropped and LockViewMsg(101, 0) is posted, which
        // pairs with the LockViewMsg(101, 8) that update posts when a message appears.
        super.setVisibility(visibility);
        if(null!=partnerView) {
            if(visibility == View.VISIBLE) {
                partnerView.hide();
            }else{
                partnerView.show();
            }
        }
        if (visibility == View.GONE) {
            hideHandler.removeMessages(0);
            EventbusCenter.getInstance().post(new LockViewMsg(101, 0));
        }
    }

    @Override
    public void onChange(@FloatRange float progress) {
        // Uses the same fade as the other lock-screen views: alpha = 1 - 2 * progress, so the view
        // is fully transparent from 0.5 on.
        setAlpha(1 - progress * 2 > 0 ? 1 - progress * 2 : 0);
    }

    @Override
    public void update(PromptInfo promptInfo) {
        if (promptInfo.isSuccess()) {
            // While a sweep is running, a further success neither restarts it nor extends the hide
            // timer.
            if (!sweeping) {
                startSweep();
                onSweepStart();
                hasPendingText = false;
            }
        } else {
            // A failure that has no message is ignored and leaves the view unchanged.
            if (null != promptInfo.getMessage()) {
                setText(promptInfo.getMessage(), null);
                EventbusCenter.getInstance().post(new LockViewMsg(101, 8));
                onSweepStart();
                hasPendingText = true;
            }
        }
    }

    /**
     * Removing message 0 before sending it again keeps only one pending hide, so every new prompt
     * resets the countdown to 2000 ms.
     */
    private void onSweepStart() {
        setVisibility(View.VISIBLE);
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 2000);
    }
}
