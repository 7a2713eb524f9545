/*
 * Notification card that swaps its content view for a shield panel and back, and plays a ripple
 * when swiped left. showShield inflates the shield panel from a stub the first time, then over 300
 * ms resizes it from the card's measured height to a fixed dimension while cross-fading the
 * content out; hideShield runs the reverse, back to that saved height. Both share the shielded
 * flag, the single shieldAnimator and the saved shieldHeight, so a hide only acts after a show has
 * set shielded. Touch on the card is off for the whole shielded period. Shield panel callbacks
 * return through onShieldCard and onShieldPackage and are passed to the outer listener.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.IShieldListener;
import com.ralsadex.joylockscreen.notification.LockNotification;
import com.ralsadex.joylockscreen.notification.NotificationInfo;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class MessageCardView extends InfoCardBaseView implements IShieldListener{
    /**
     * Inflated on the first showShield and kept afterwards; hideShield uses it unchecked, which
     * holds because shielded is only set true after it is inflated.
     */
    private LockNotificationShieldLayout shieldLayout;
    /**
     * True from the start of a show until a hide ends or is cancelled; a cancelled show leaves it
     * true, and addContentView clears it.
     */
    private boolean shielded = false;
    private ValueAnimator shieldAnimator;
    private View contentView;
    private IShieldListener shieldListener;
    /**
     * Card height measured when the shield opened; the hide animation resizes the shield back to
     * it.
     */
    private int shieldHeight;
    private TextView adCloseView;

    private ImageView rippleView;
    /**
     * Zero until computeRippleScale runs; it stays zero and is computed again on the next swipe if
     * the card had no measured width yet.
     */
    private float rippleScale = 0;

    public MessageCardView(@NonNull Context context) {
        super(context);
    }

    public MessageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True while the shield panel is opening or closing.
     */
    public boolean isAnimating() {
        return shieldAnimator != null && shieldAnimator.isRunning();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ripple sits inside the base class container, whose children exist only once
        // inflation has finished.
        rippleView = (ImageView) cardContainer.findViewById(R.id.ripp_view);
    }

    public void setShieldListener(IShieldListener shieldListener){
        this.shieldListener = shieldListener;
    }

    // resets the shield state before the content view is replaced
    public void replaceContentView(View newContentView){
        // The hide animations' callbacks read the contentView field, so after the swap below they
        // act on the new view.
        hideShield(null);
        if(contentView != null){
            cardContainer.removeView(contentView);
        }
        addContentView(newContentView);
    }

    @Override
    public void addContentView(View contentView){
        super.addContentView(contentView);
        this.contentView = contentView;
        shielded = false;
        // Looked up again after each new content view, so animateToAction finds this content's
        // close label, or null when none exists.
        adCloseView = (TextView) cardContainer.findViewById(R.id.ad_close);
    }

    public void setTextContent(String text) {

    }

    /**
     * The shield hide starts first; with contentView then null, its callbacks leave the card
     * content alone.
     */
    public void scheduleAutoHide() {
        hideShield(null);
        if(contentView != null){
            cardContainer.removeView(contentView);
            contentView = null;
        }
    }

    public void showShield(final NotificationInfo info, final NotificationAdapter.IShieldLayoutFinishListener listener) {
        // Does nothing while already shielded, so repeated calls during or after a show don't
        // restart it.
        if(!shielded){
            autoClose();

            // Cancelling runs the old animator's remaining cancel and end callbacks now rather
            // than during the new show.
            if(shieldAnimator != null){
                shieldAnimator.cancel();
                shieldAnimator = null;
            }

            shieldHeight = this.getMeasuredHeight();
            // Growth from the card height to the shield dimension: a 200 px card and a 300 px
            // dimension give 100, so the height animates 200 → 300; a taller card gives a negative
            // offset and the shield shrinks instead.
            final int shieldOffset = this.getResources().getDimensionPixelSize(R.dimen.lock_notification_shield_height) - shieldHeight;
            // Touch stays off until the hide's end or cancel callback turns it back on.
            setTouchable(false);
            shielded = true;
            if(shieldLayout == null){
                ViewStub stub = (ViewStub) cardContainer.findViewById(R.id.lock_notification_shield_stub_view);
                shieldLayout = (LockNotificationShieldLayout) stub.inflate();
                shieldLayout.setVisibility(View.GONE);
                shieldLayout.setShieldListener(this);
            }
            // The update listener changes this params object in place; requestLayout makes each
            // new height take effect.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shieldLayout.getLayoutParams();
            shieldAnimator = ValueAnimator.ofFloat(0, 1);
            shieldAnimator.setDuration(300);
            shieldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // With the numbers above, progress 0.5 gives 200 + 100 × 0.5 = 250 px.
                    params.height = (int) (shieldHeight + shieldOffset * progress);
                    if(shieldLayout != null) {
                        shieldLayout.setAlpha(progress);
                        shieldLayout.requestLayout();
                    }
                    if(contentView != null) {
                        contentView.setAlpha(1.f - progress);
                    }
                }
            });
            shieldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel is shown at alpha 0 and bound to the info just before the first
                    // frame, so it fades in while the content fades out.
                    if(shieldLayout != null) {
                        shieldLayout.setVisibility(VISIBLE);
                        shieldLayout.setAlpha(0);
                        shieldLayout.bindInfo(info);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (contentView != null) {
                        contentView.setVisibility(GONE);
                        contentView.setAlpha(1.f);
                    }
                    if(shieldLayout != null) {
                        shieldLayout.setAlpha(1.f);
                    }
                    if(listener != null){
                        listener.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Same end state as a normal finish; shielded stays true, so a later
                    // hideShield still runs.
                    if (contentView != null) {
                        contentView.setVisibility(GONE);
                        contentView.setAlpha(1.f);
                    }
                    if(shieldLayout != null){
                        shieldLayout.setAlpha(1.f);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            shieldAnimator.start();
        }
    }

    public void hideShield(final NotificationAdapter.IShieldLayoutFinishListener listener) {
        // Only runs while shielded, so shieldLayout is already inflated here.
        if(shielded) {
            // Cancelling a running show snaps it to its shielded end state, and its end callback
            // then calls the show's finish listener.
            if(shieldAnimator != null){
                shieldAnimator.cancel();
            }
            final int measuredHeight = shieldLayout.getMeasuredHeight();
            // Resizes from the shield's current height back to the saved card height: shield 300
            // px and card 200 px give a delta of 100, so 300 → 250 at half progress → 200.
            final int heightDelta = measuredHeight - shieldHeight;
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shieldLayout.getLayoutParams();
            shieldAnimator = ValueAnimator.ofFloat(0, 1);
            shieldAnimator.setDuration(300);
            shieldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    params.height = (int) (measuredHeight - heightDelta * progress);
                    if (shieldLayout != null) {
                        shieldLayout.setAlpha(1.f - progress);
                        shieldLayout.requestLayout();
                    }
                    if (contentView != null) {
                        contentView.setAlpha(progress);
                    }
                }
            });
            shieldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Content is made visible at alpha 0 so it fades back in while the shield
                    // fades out.
                    if (contentView != null) {
                        contentView.setVisibility(VISIBLE);
                        contentView.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (shieldLayout != null) {
                        shieldLayout.setVisibility(GONE);
                        shieldLayout.bindInfo(null);
                        shieldLayout.setAlpha(1.f);
                    }
                    if (contentView != null) {
                        contentView.setAlpha(1.f);
                    }
                    if(listener != null){
                        listener.onFinish();
                    }
                    // Touch and the flag are restored after the listener runs, so inside onFinish
                    // the card still reads as shielded.
                    setTouchable(true);
                    shielded = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (shieldLayout != null) {
                        shieldLayout.setVisibility(GONE);
                        shieldLayout.bindInfo(null);
                        shieldLayout.setAlpha(1.f);
                    }
                    if (contentView != null) {
                        contentView.setAlpha(1.f);
                    }
                    // A cancelled hide still completes: touch is restored here, and the listener
                    // is called once by onAnimationEnd, which always follows a cancel.
                    setTouchable(true);
                    shielded = false;
                    LogUtils.error("animationTest", "hide shield animation cancel");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            shieldAnimator.start();
        }
    }

    public void dismissShield(NotificationAdapter.IShieldLayoutFinishListener listener) {
        hideShield(listener);
        // autoClose runs right away, without waiting for the hide animation.
        autoClose();
    }

    public void animateToAction() {
        if(adCloseView != null){
            adCloseView.setVisibility(GONE);
        }
    }

    public void animateClose() {
        // When a hide was started, the cancel below runs its cancel and end callbacks at once, so
        // the shield is gone, touch is back and shielded is false before this method returns.
        hideShield(null);
        reset();
        if(shieldAnimator != null){
            shieldAnimator.cancel();
            shieldAnimator = null;
        }
    }

    @Override
    public void onShieldCard(final MessageCardView view) {
        hideShield(new NotificationAdapter.IShieldLayoutFinishListener(){
            @Override
            public void onFinish() {
                if(shieldListener != null){
                    shieldListener.onShieldCard(MessageCardView.this);
                }
            }
        });
    }

    @Override
    public void onShieldPackage(String packageName) {
        // The statistics label is the notification tag when the view's tag is a LockNotification,
        // and otherwise the package name.
        Object tag = this.getTag();
        String notificationTag = packageName;
        if (tag instanceof  LockNotification) {
            notificationTag = ((LockNotification) tag).getNotificationTag();
        }

        if(shieldListener != null){
            shieldListener.onShieldPackage(packageName);
        }
        // Recorded after forwarding, whether or not a listener is set.
        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_shield_app_name", notificationTag);
    }

    public View getContentView(){
        return this.contentView;
    }

    void onLeftSwipeDismiss(){
        // Computed on the first swipe because the card width is known only after layout.
        if(rippleScale <= 0){
            computeRippleScale();
        }

        rippleView.setVisibility(View.VISIBLE);

        // The scale runs 800 ms and the fade starts 200 ms later and runs 800 ms, so the whole
        // effect lasts 1000 ms; only the fade's end or cancel resets the ripple.
        AnimatorSet animatorSetScroll = new AnimatorSet();


        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(rippleView, "scaleX", 1f, rippleScale);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(rippleView, "scaleY", 1f, rippleScale);
        animatorSetScroll.setDuration(800);
        animatorSetScroll.setInterpolator(new DecelerateInterpolator());

        animatorSetScroll.play(scaleXAni).with(scaleYAni);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha",  1f, 0f);
        alphaAnimator.setDuration(800);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setStartDelay(200);

        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetRipple();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetRipple();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
        animatorSetScroll.start();

    }

    /**
     * Width of the card container over the ripple's starting size, so scaling by it makes the
     * ripple as wide as the card.
     */
    private void computeRippleScale() {
        int initRippleSzie = getResources().getDimensionPixelSize(R.dimen.lock_notification_ripple_init_width_height);
        // The ratio is computed as a float: 1080 / 400 gives 2.7.
        rippleScale = (float) cardContainer.getMeasuredWidth() / initRippleSzie;
    }

    /**
     * Restores the hidden resting state so the next swipe starts from scale 1 and full alpha.
     */
    private void resetRipple() {
        rippleView.setVisibility(View.INVISIBLE);
        rippleView.setAlpha(1f);
        rippleView.setScaleX(1f);
        rippleView.setScaleY(1f);
    }

}
