/*
 * Base card that lets the user swipe its inner container sideways to reveal a detail label on the
 * left or a dismiss label on the right, fling it away, tap or double-tap it, or long-press it, and
 * reports each gesture to an INotificationListener. onInterceptTouchEvent records the touch origin
 * and takes over the stream once the finger moves horizontally past minScrollDistance.
 * onTouchEvent then drags cardContainer and fades the labels on MOVE, and on UP picks a fling,
 * open-to-action, close or tap. animateToAction and animateClose share currentAnimatorSet and
 * refuse to start while it runs. cardStatus, changed by setStatus, the close listener, flings and
 * reset, decides which label animates and where taps snap the card.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.INotificationListener;
import com.ralsadex.joylockscreen.notification.NotificationAdsManager;
import com.ralsadex.joylockscreen.utils.LogUtils;

public abstract class InfoCardBaseView extends RelativeLayout {

    private final static  String TAG = "InforCard";
    protected Context context;

    /**
     * Sum of the left/right screen margin dimension taken twice; it is subtracted from the screen
     * width to give slideWidth.
     */
    private int horizontalMargin;

    /**
     * Set once a MOVE passes minScrollDistance on either axis and cleared on each intercepted
     * DOWN; the MOVE that sets it cancels the long-tap and auto-hide callbacks and any running
     * animation.
     */
    protected boolean isDragging = false;
    /**
     * Screen width minus horizontalMargin: the span a drag may move the card and the denominator
     * for animation durations.
     */
    protected int slideWidth;
    protected RelativeLayout cardContainer;
    protected View lastTouchedView;
    protected TextView detailText;
    protected TextView dismissText;
    /**
     * Distance the container rests at in an action state, and the drag distance at which a label
     * reaches full alpha.
     */
    private int indicationOffset;
    /**
     * Read from the same dimension as indicationOffset; it is the minimum leftward travel for a
     * left fling to count.
     */
    private int rightIndicationOffset;

    /**
     * Horizontal slop in pixels: smaller moves don't intercept and don't translate the card, and
     * if quick they count as a tap.
     */
    private int minScrollDistance;
    /**
     * Loaded from resources but overwritten with slideWidth in init.
     */
    private int maxScrollDistance;
    /**
     * Touch origin recorded on the intercepted DOWN; a value of zero or less makes the next MOVE
     * adopt its own position as origin instead of dragging (reset sets -1).
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Container translation at DOWN, so a drag continues from an open action position rather than
     * from zero.
     */
    private float startTranslationX;
    private VelocityTracker velocityTracker;
    /**
     * In pixels per second, matching computeCurrentVelocity(1000); init sets it to eight times the
     * system minimum fling velocity.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float alphaDistance;
    private long touchDownTime = 0;
    /**
     * Time of the previous tap, used with tapCount to detect a second tap within 3000 ms.
     */
    private long lastTapTime;
    /**
     * When false, onTouchEvent consumes every event and does nothing with it.
     */
    private boolean touchable = true;

    /**
     * Duration in ms for an animation across the full slideWidth; shorter moves scale it down.
     */
    private static int swipeAnimDuration = 300;
    /**
     * Delay in ms before an open card closes itself after opening or a tap.
     */
    private static int autoHideDelay = 2200;
    private static int longTapDelay = 500;
    /**
     * Static, yet init assigns slideWidth to it, so the last constructed card sets the limit for
     * all instances; a MOVE with deltaX above it does not translate the card.
     */
    private static int swipeLimit = 100;
    /**
     * True once a drag leaves the dead zone; from then on the card follows the finger even back
     * inside the slop. Cleared on UP and by reset.
     */
    private boolean isSwiping = false;

    /**
     * Posted 500 ms after DOWN reaches onTouchEvent; UP, CANCEL or the start of a drag removes it
     * first, so onExpand fires only for a held, still press.
     */
    protected Runnable longTapRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "[LongTap]run");
            if(notificationListener != null){
                notificationListener.onExpand();
            }
        }
    };

    /**
     * Posted by scheduleAutoHide; autoClose does nothing if the card is already Normal or closing.
     */
    protected Runnable autoHideRunnable = new Runnable() {

        @Override
        public void run() {
            autoClose();
        }
    };
    /**
     * True from the start of animateClose until its container animation ends; stops autoClose from
     * starting a second close.
     */
    private boolean isClosing = false;
    /**
     * Set on every intercepted DOWN and cleared only by resetTouchActive, so a caller polls
     * isTouchActive and resets it itself.
     */
    private boolean touchActive = false;
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public CardStatus getCardStatus() {
        return cardStatus;
    }

    /**
     * Normal is closed at translation 0; ActionLeftSetting rests at +indicationOffset with
     * detailText shown, ActionRightSetting at -indicationOffset with dismissText shown.
     */
    private CardStatus cardStatus = CardStatus.Normal;

    private INotificationListener notificationListener = null;

    /**
     * Subclasses override these to block a direction: MOVE then ignores drags that way, and an UP
     * past the slop that way does nothing.
     */
    protected boolean getSwipeRightEnable(){
        return true;
    }
    protected boolean getSwipeLeftEnable() {
        return true;
    }

    public void setNotificationListener(INotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }
    /**
     * Picks the ad layout in init and the label texts, and makes a right fling refresh ads; set
     * from the info_card_kind attribute before init, or later by setAdMode.
     */
    private boolean isAdCard = false;

    public InfoCardBaseView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads info_card_kind; it sets isAdCard before init so the matching
     * layout is inflated. An empty or unrecognised kind leaves the card a normal one.
     */
    public InfoCardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoCardProperty);
        String kind = typedArray.getString(R.styleable.InfoCardProperty_info_card_kind);
        typedArray.recycle();
        if(!TextUtils.isEmpty(kind)) {
            if (kind.equals(getResources().getString(R.string.info_card_ad))) {
                isAdCard = true;
            }else if(kind.equals(getResources().getString(R.string.info_card_normal))) {
                isAdCard = false;
            }
        }
        LogUtils.warn("adSdk","======="+kind);

        init(context);
    }

    public InfoCardBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Reads sizes, derives slideWidth from the default display width, inflates one of two layouts
     * into this view and wires both labels to settingClickListener. Example: a 1080 px screen with
     * a 16 px margin gives slideWidth 1048, which also becomes swipeLimit and maxScrollDistance.
     */
    private void init(Context context){
        this.context = context;
        indicationOffset = context.getResources().getDimensionPixelSize(R.dimen.views_shared_infocard_open_indication_width);
        rightIndicationOffset = context.getResources().getDimensionPixelSize(R.dimen.views_shared_infocard_open_indication_width);

        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_notification_margin_screen_left_right) +  context.getResources().getDimensionPixelSize(R.dimen.lock_notification_margin_screen_left_right);

        minScrollDistance = context.getResources().getDimensionPixelSize(R.dimen.views_shared_scrolltocallview_min_scrolldistance);
        maxScrollDistance = context.getResources().getDimensionPixelSize(R.dimen.views_shared_scrolltocallview_action_max_scroll_distance);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        slideWidth = outMetrics.widthPixels - horizontalMargin;
        swipeLimit = slideWidth;
        maxScrollDistance = slideWidth;

        View view;
        if(!isAdCard) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_infocardbaseview, this);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.layout_infocardbaseview_ad, this);
        }
        // view is this card itself, since inflate with a root returns that root, so the lookups
        // here and below search the same tree.
        cardContainer = (RelativeLayout) view.findViewById(R.id.views_shared_infocardbaseview_container);
        detailText = (TextView) findViewById(R.id.views_shared_infocardbaseview_detail_text);
        dismissText = (TextView) findViewById(R.id.views_shared_infocardbaseview_dismiss_text);
        detailText.setOnClickListener(settingClickListener);
        dismissText.setOnClickListener(settingClickListener);

        ViewConfiguration vc = ViewConfiguration.get(context);

        // Scaled by eight so only a fast swipe dismisses; slower releases open or close the card
        // instead.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Runs before children see the event. DOWN resets drag state and starts a fresh
     * VelocityTracker, recycling the previous one; a MOVE more than minScrollDistance away
     * horizontally returns true, so the child gets CANCEL and later events come to onTouchEvent.
     * Vertical moves never intercept here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                touchDownTime = System.currentTimeMillis();
                startTranslationX = cardContainer.getTranslationX();
                isDragging = false;
                // 获得VelocityTracker对象
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();

                // 把当前事件的信息作为一次新的速度跟踪添加到VelocityTracker当中
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                if(Math.abs(x - touchDownX) > minScrollDistance) {
                    LogUtils.debug(TAG,"onInterceptTouchEvent : true");
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true for DOWN so the view keeps receiving the gesture; other actions fall through to
     * the RelativeLayout handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!touchable)return true;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug(TAG,"ACTION_DOWN ");
                postDelayed(longTapRunnable,longTapDelay);
                removeCallbacks(autoHideRunnable);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longTapRunnable);
                removeCallbacks(autoHideRunnable);
                isSwiping = false;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second; only its magnitude is compared, while the
                    // sign of deltaX gives the direction.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = Math.abs(velocityTracker.getXVelocity());
                    int x = (int) event.getX();
                    // A tap is under the slop and shorter than 300 ms. Slower small moves fall to
                    // the else branch and, with a small translation, just close.
                    if (Math.abs(x - touchDownX) < minScrollDistance && System.currentTimeMillis() - touchDownTime < 300) {
                        handleTap();
                        scheduleAutoHide();
                        break;
                    } else {
                        tapCount = 0;
                        int deltaX = x - touchDownX;
                        //如果不允许左右滑动,则不往下走
                        if((!getSwipeRightEnable() && deltaX > minScrollDistance) || (!getSwipeLeftEnable() && deltaX < -minScrollDistance)){
                            break;
                        }
                        // Leftward release. A fling needs both deltaX <= -rightIndicationOffset
                        // and speed above minFlingVelocity; otherwise the card opens to
                        // ActionRightSetting if it is more than half indicationOffset out and was
                        // Normal, and closes in every other case.
                        if ((deltaX < -minScrollDistance)) {
                            if (deltaX <= -rightIndicationOffset && xVelocity > minFlingVelocity) {
                                // The fling only notifies the listener and marks the card Normal;
                                // the container is not animated here.
                                onLeftSwipeDismiss();
                                CardStatus oldStatus = cardStatus;
                                cardStatus = CardStatus.Normal;
                            } else {
                                // Example with indicationOffset 200: a release at translation -120
                                // from Normal opens the card, one at -80 closes it.
                                if (Math.abs(cardContainer.getTranslationX()) > (indicationOffset*1.0f/2)) {
                                    if (cardStatus == CardStatus.Normal) {
                                        CardStatus oldStatus = cardStatus;
                                        setStatus(CardStatus.ActionRightSetting);
                                    } else {
                                        animateClose();
                                    }
                                } else {
                                    animateClose();
                                }
                            }
                            lastTouchedView = this;
                        } else if (deltaX >= -minScrollDistance) {
                            if( deltaX >= indicationOffset && xVelocity > minFlingVelocity) {
                                onRightSwipeDismiss();
                                CardStatus oldStatus = cardStatus;
                                cardStatus = CardStatus.Normal;
                            }
                            else
                            {
                                if (Math.abs(cardContainer.getTranslationX()) > (indicationOffset*1.0f/2)) {
                                    if (cardStatus == CardStatus.Normal) {
                                        CardStatus oldStatus = cardStatus;
                                        setStatus(CardStatus.ActionLeftSetting);
                                    } else {
                                        animateClose();
                                    }
                                } else {
                                    animateClose();
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only onInterceptTouchEvent creates the tracker, so with none (before any DOWN or
                // after CANCEL) the whole MOVE is ignored.
                if(velocityTracker != null){
                    velocityTracker.addMovement(event);
                    int x = (int) event.getX();
                    // An origin of zero or less counts as unset: this MOVE becomes the origin and
                    // nothing moves.
                    if(touchDownX <= 0){
                        touchDownX = x;
                        break;
                    }
                    int y = (int) event.getY();
                    if(touchDownY <= 0){
                        touchDownY = y;
                        break;
                    }
                    int deltaX = x - touchDownX;
                    int deltaY = y - touchDownY;
                    // Start of a drag: the press can no longer become a long tap, and an animation
                    // in flight is cancelled so the finger takes over the container.
                    if(!isDragging && (Math.abs(deltaX) > minScrollDistance || Math.abs(deltaY) > minScrollDistance)){
                        isDragging = true;
                        removeCallbacks(longTapRunnable);
                        removeCallbacks(autoHideRunnable);
                        if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
                            currentAnimatorSet.cancel();
                        }
                    }
                    //如果向坐滑动,并且滑动距离超过卡片的初始位置左端位置,则不进行拦截
                    if ((getSwipeRightEnable() || deltaX <= 0) && (getSwipeLeftEnable() || deltaX >= 0)
                            && deltaX >= -slideWidth) {
                        // Past the left slop the parent may no longer take the gesture; rightward
                        // the same happens only beyond the slop, further down.
                        if (deltaX <= -minScrollDistance) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (deltaX >= -maxScrollDistance) {
                            // Dead zone: until a move outside plus or minus minScrollDistance sets
                            // isSwiping, small jitters leave the card still.
                            if (deltaX <= minScrollDistance && deltaX > -minScrollDistance && !isSwiping) {
                                break;
                            }
                            isSwiping = true;
                            if (deltaX > minScrollDistance) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            if (deltaX <= swipeLimit) {
                                // Relative to startTranslationX, so dragging an open card moves it
                                // from its rest position.
                                cardContainer.setTranslationX(startTranslationX + deltaX);
                                //显示消除按钮
                                if (cardStatus == CardStatus.Normal) {
                                    // dismissText alpha is 1 - alphaDistance / indicationOffset
                                    // while alphaDistance >= 0, else it fades over the rest of
                                    // maxScrollDistance. From Normal at rest with indicationOffset
                                    // 200: deltaX -150 gives 50 and alpha 0.75, deltaX -200 gives
                                    // alpha 1, deltaX -400 with maxScrollDistance 1048 gives -200
                                    // and alpha about 0.76.
                                    alphaDistance = indicationOffset - startTranslationX + deltaX;
                                } else {
                                    alphaDistance = indicationOffset + startTranslationX + deltaX;
                                }
                                setViewVisibility(dismissText, View.VISIBLE);
                                if (alphaDistance >= 0) {
                                    dismissText.setAlpha(1 - (alphaDistance) / indicationOffset);
                                } else {
                                    dismissText.setAlpha(1 - (-alphaDistance) / (maxScrollDistance - (float) indicationOffset));
                                }
                                setViewVisibility(detailText, View.VISIBLE);
                                //显示查看按钮设置
                                if (cardStatus == CardStatus.Normal) {
                                    // Mirror image for detailText, measured with -deltaX so it
                                    // brightens on rightward drags; from Normal with
                                    // indicationOffset 200, deltaX +150 gives 50 and alpha 0.75.
                                    alphaDistance = indicationOffset + startTranslationX - deltaX;
                                } else {
                                    alphaDistance = indicationOffset - startTranslationX - deltaX;
                                }

                                if (alphaDistance >= 0) {
                                    detailText.setAlpha(1 - (alphaDistance) / indicationOffset);
                                } else {
                                    detailText.setAlpha(1 - (-alphaDistance) / (maxScrollDistance - (float) indicationOffset));
                                }
                                break;
                            }
                        }
                    }
                    // Reached only when this MOVE did not translate the card, so deltaY is
                    // measured from the latest such event rather than from DOWN.
                    touchDownY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture springs the card back toward closed unless an animation is
                // already running, and hands interception back to the parent.
                removeCallbacks(longTapRunnable);
                removeCallbacks(autoHideRunnable);
                animateClose();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Only an open card is scheduled; any pending close is dropped so the 2200 ms count restarts
     * from now.
     */
    private void scheduleAutoHide() {
        if(cardStatus != CardStatus.Normal) {
            removeCallbacks(autoHideRunnable);
            postDelayed(autoHideRunnable,autoHideDelay);
        }
    }

    /**
     * Moves to an action state, animates there and calls the listener's onDismiss; reached only
     * from a release that opens a Normal card.
     */
    private void setStatus(CardStatus status) {
        cardStatus = status;
        animateToAction();
        if(notificationListener!=null){
            notificationListener.onDismiss();
        }
    }

    private AnimatorSet currentAnimatorSet = null;

    /**
     * Animates the container to plus or minus indicationOffset following the sign of its
     * translation (zero goes left), fades in the label of cardStatus and hides the other, then
     * reschedules the auto-close. Duration scales with distance: -400 to -200 with slideWidth 1048
     * takes about 57 ms. Does nothing while currentAnimatorSet runs.
     */
    private void animateToAction(){
        if (currentAnimatorSet == null || !currentAnimatorSet.isRunning()) {
            float currentTranslateX = cardContainer.getTranslationX();
            float newTranslationX = 0;
            if (currentTranslateX > 0) {
                newTranslationX = indicationOffset;
            } else {
                newTranslationX = -indicationOffset;
            }
            float percentage = Math.abs(newTranslationX - currentTranslateX)*1f/slideWidth;
            int speed = (int) Math.abs(swipeAnimDuration * percentage);

            ObjectAnimator containerAnim = ObjectAnimator.ofFloat(
                    cardContainer, "translationX", new float[] {
                            currentTranslateX, newTranslationX
                    });
            containerAnim.setInterpolator(interpolator);
            ObjectAnimator alphaAnim = null;
            if (cardStatus == CardStatus.ActionLeftSetting) {
                setViewVisibility(dismissText, View.GONE);
                dismissText.setAlpha(0);
                float startAlpha = detailText.getAlpha();
                alphaAnim = ObjectAnimator.ofFloat(detailText, "alpha", startAlpha, 1);
            } else if(cardStatus == CardStatus.ActionRightSetting){
                setViewVisibility(detailText, View.GONE);
                detailText.setAlpha(0);
                float startAlpha = dismissText.getAlpha();
                alphaAnim = ObjectAnimator.ofFloat(dismissText, "alpha", startAlpha, 1);
            }
            AnimatorSet set = new AnimatorSet();
            currentAnimatorSet = set;
            if (alphaAnim != null) {
                set.playTogether(containerAnim, alphaAnim);
            } else {
                set.playTogether(containerAnim);
            }
            set.setDuration(speed);
            set.start();
            //给自动关闭添加定时器
            scheduleAutoHide();
        }
    }

    /**
     * Run by autoHideRunnable; public so owners can close an open card themselves.
     */
    public void autoClose(){
        if(cardStatus != CardStatus.Normal && !isClosing) {
            removeCallbacks(autoHideRunnable);
            animateClose();
        }
    }

    /**
     * Attached only to the container animation of animateClose; when it ends the card is Normal
     * with both labels hidden and transparent, and isClosing clears.
     */
    Animator.AnimatorListener closeAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setViewVisibility(detailText, View.GONE);
            setViewVisibility(dismissText,View.GONE);
            detailText.setAlpha(0);
            dismissText.setAlpha(0);
            cardStatus = CardStatus.Normal;
            isClosing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    Animator.AnimatorListener noOpAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Animates translation back to 0 in time proportional to distance (-524 with slideWidth 1048
     * takes 150 ms) and fades the visible label to 0; in Normal it fades whichever label is more
     * opaque, dismissText on a tie. Skipped while another set runs, and then isClosing stays
     * unset.
     */
    private void animateClose(){
        if (currentAnimatorSet == null || !currentAnimatorSet.isRunning()) {
            isClosing = true;
            float currentTranslateX = cardContainer.getTranslationX();
            float percentage = 1f * Math.abs(currentTranslateX - 0)/ slideWidth;
            int speed = (int) Math.abs(swipeAnimDuration * percentage);

            ObjectAnimator containerAnim = ObjectAnimator.ofFloat(
                    cardContainer, "translationX", new float[] {
                            currentTranslateX, 0
                    });
            containerAnim.setInterpolator(interpolator);
            containerAnim.addListener(closeAnimatorListener);
            ObjectAnimator alphaAnim = null;
            if (cardStatus == CardStatus.ActionLeftSetting) {
                setViewVisibility(dismissText, View.GONE);
                dismissText.setAlpha(0);
                float startAlpha = detailText.getAlpha();
                alphaAnim = ObjectAnimator.ofFloat(detailText, "alpha", startAlpha, 0);
            } else if(cardStatus == CardStatus.ActionRightSetting){
                setViewVisibility(detailText, View.GONE);
                detailText.setAlpha(0);
                float startAlpha = dismissText.getAlpha();
                alphaAnim = ObjectAnimator.ofFloat(dismissText, "alpha", startAlpha, 0);
            } else {
                if (detailText.getAlpha() - dismissText.getAlpha() > 0) {
                    float startAlpha = detailText.getAlpha();
                    alphaAnim = ObjectAnimator.ofFloat(detailText, "alpha", startAlpha, 0);
                } else {
                    float startAlpha = dismissText.getAlpha();
                    alphaAnim = ObjectAnimator.ofFloat(dismissText, "alpha", startAlpha, 0);
                }
            }
            AnimatorSet set = new AnimatorSet();
            currentAnimatorSet = set;
            set.playTogether(containerAnim, alphaAnim);
            set.setDuration(speed);
            set.start();
        }
    }

    /**
     * Returns the card to closed without animation; touchDownX -1 makes the next MOVE take its own
     * position as origin. A running animation and posted callbacks are left as they are.
     */
    public void reset(){
        cardStatus = CardStatus.Normal;
        cardContainer.setTranslationX(0);

        setViewVisibility(detailText, View.GONE);
        setViewVisibility(dismissText, View.GONE);
        detailText.setAlpha(0);
        dismissText.setAlpha(0);
        isSwiping = false;
        touchDownX = -1;
        tapCount = 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    enum CardStatus{
        Normal,
        ActionLeftSetting,
        ActionRightSetting
    }

    /**
     * Both labels share this listener, so a click on either calls onCollapse.
     */
    View.OnClickListener settingClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.debug(TAG,"Setting ...");
            if(notificationListener != null){
                notificationListener.onCollapse();
            }
        }
    };

    private int tapCount = 0;
    /**
     * Snaps the container to the rest position of cardStatus, then counts taps. First tap:
     * tapCount 1 and onHide; a second within 3000 ms calls onShow and resets the count; a later
     * second calls onHide but keeps tapCount 2, so a third within 3000 ms calls onShow. Without a
     * listener nothing is counted.
     */
    protected void handleTap() {
        if (cardStatus == CardStatus.Normal) {
            cardContainer.setTranslationX(0);
        } else if(cardStatus == CardStatus.ActionLeftSetting) {
            cardContainer.setTranslationX(indicationOffset);
        }else if(cardStatus == CardStatus.ActionRightSetting){
            cardContainer.setTranslationX(-indicationOffset);
        }

        if (notificationListener != null) {
            tapCount++;
            if(tapCount >= 2 && System.currentTimeMillis() - lastTapTime < 3000) {
                tapCount = 0;
                notificationListener.onShow();
            }else {
                notificationListener.onHide();
            }
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Called on a rightward fling; reports visibility false and, for ad cards, asks
     * NotificationAdsManager to refresh its ads.
     */
    public void onRightSwipeDismiss(){
        if (notificationListener != null) {
            notificationListener.onVisibilityChanged(false);
        }
        if(isAdCard) {
            NotificationAdsManager.getInstance().updateAdsBeanIfNecessary();
        }
    }

    /**
     * Leftward fling counterpart; reports visibility true.
     */
    private void onLeftSwipeDismiss() {
        if(notificationListener != null){
            notificationListener.onVisibilityChanged(true);
        }
    }

    /**
     * Resets the card, then inserts contentView just before the container's last child (index 0
     * when empty), so the child placed last in the layout stays drawn on top; label texts then
     * follow the current mode.
     */
    public void addContentView(View contentView) {
        if(cardContainer == null) {
            cardContainer = (RelativeLayout) this.findViewById(R.id.views_shared_infocardbaseview_container);
        }
        reset();
        cardContainer.addView(contentView, Math.max(cardContainer.getChildCount()-1,0));
        updateTexts();
    }

    public void resetTouchActive(){
        this.touchActive = false;
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    /**
     * Ad cards get a switch label and a hide label; normal cards show hide on both.
     */
    public void updateTexts() {
        if(isAdCard) {
            detailText.setText(R.string.text_switch);
            dismissText.setText(R.string.hide);
        }else{
            detailText.setText(R.string.hide);
            dismissText.setText(R.string.hide);
        }
    }

    /**
     * Only flips the flag: the layout inflated in init stays, while updateTexts and
     * onRightSwipeDismiss follow the new mode.
     */
    public void setAdMode() {
        isAdCard = true;
    }

    private void setViewVisibility(View view,int visibility) {
        view.setVisibility(visibility);
    }
}
