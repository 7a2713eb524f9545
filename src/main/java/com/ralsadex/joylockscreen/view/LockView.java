/*
 * Builds the full-screen lock screen from its inflated children and turns vertical drags into
 * moves between lock states such as normal, unlock, lock, more and unlocked. onInterceptTouchEvent
 * takes over a drag once it passes the touch slop in the direction the current state allows.
 * onTouchEvent then feeds the drag to a swipe trip manager, or to a shortcut manager when the drag
 * began at the bottom edge, and on release either toggles the trip or lets it settle. Trip and
 * UnLockView callbacks update lockState and tell the caller of unlock() once about success,
 * failure or cancellation. Event bus subscriptions deliver weather widget messages and charging
 * events until recover() unregisters them.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.ILockViewCallBack;
import com.ralsadex.joylockscreen.IUnlockCallback;
import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.IWindowCallBack;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.LockScreenFacade;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.NotificationManager;
import com.ralsadex.joylockscreen.notification.views.MyRecyclerView;
import com.ralsadex.joylockscreen.settings.pictorial.PicChangeEvent;
import com.ralsadex.joylockscreen.statistics.StatisticsUtils;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdsShowListener;
import com.ralsadex.joylockscreen.view.lock.IViewExitListener;
import com.ralsadex.joylockscreen.view.lock.PictorialViewBuild;
import com.ralsadex.joylockscreen.view.pictorial.IPictorialListener;
import com.ralsadex.joylockscreen.view.recovery.IViewRecovery;
import com.ralsadex.joylockscreen.view.recovery.ViewRecoveryManager;
import com.ralsadex.joylockscreen.view.viewchange.IViewChangeTripListener;
import com.ralsadex.joylockscreen.view.viewchange.SwipeViewChangeTripManager;
import com.ralsadex.joylockscreen.view.viewstate.ILockStateChange;
import com.ralsadex.joylockscreen.view.viewstate.LockState;
import com.ralsadex.joylockscreen.view.viewstate.LockStateChangeManager;
import com.ralsadex.joylockscreen.view.viewupdate.BatteryViewUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.Bluetoothupdater;
import com.ralsadex.joylockscreen.view.viewupdate.ChargingEvent;
import com.ralsadex.joylockscreen.view.viewupdate.GPSUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.joylockscreen.view.viewupdate.MobileUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.PromptUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.TimeDateUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.ViewUpdateManager;
import com.ralsadex.joylockscreen.view.viewupdate.VolumeUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.WifiViewUpdater;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;
import com.ralsadex.joylockscreen.wallpaper.PictorialUpdater;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.ArrayList;
import java.util.List;

public class LockView extends FrameLayout implements Subscriber<LockViewMsg>
                            , IDisallowIntercept
                            , IViewExitListener
                            , IPictorialListener
                            , IViewRecovery
                            , ILockStateChange {
    /**
     * Static, so every LockView shares it and the static SwipeShortcut class can read it; each
     * LockView replaces it in findViews.
     */
    private static SettingEntryView settingView;
    /**
     * Start minus current raw position, so deltaY is positive when the finger has moved up and
     * deltaX is positive when it has moved left.
     */
    private float deltaY;
    private float deltaX;
    /**
     * Set once per gesture, when the drag first passes the slop in the allowed direction; cleared
     * on down in onInterceptTouchEvent.
     */
    private boolean isSwiping;
    private boolean scrolledRight;
    private boolean scrolledLeft;
    /**
     * Direction chosen for the current gesture: up only from the normal state, down only from the
     * unlock or lock state.
     */
    private boolean swipedUp;
    private boolean swipedDown;
    /**
     * Set by children through disallowIntercept and cleared on each down; while it is set,
     * onInterceptTouchEvent does not take the drag.
     */
    private boolean touchBlocked;
    /**
     * True when the down only closed the setting detail, so the following up must not also show
     * the pictorial hint.
     */
    private boolean ignoreNextUp;
    /**
     * Set by the first global layout; showUnlockView does nothing before that.
     */
    private boolean layoutDone;
    /**
     * True when the drag began in the bottom edge zone; the release then goes to swipeShortcut,
     * and the trip is not moved while dragging.
     */
    private boolean shortcutMode;
    private boolean demonstration;
    private boolean unlockFinished;
    /**
     * Cleared when the current drag turns back against its chosen direction; a release in that
     * case settles instead of toggling.
     */
    private boolean swipeEnabled = true;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private PictorialViewBuild pictorialViewBuild = new PictorialViewBuild();
    private PictorialUpdater pictorialUpdater = PictorialUpdater.getInstance();
    private FrameLayout wallpaperContainer;
    /**
     * Views added by onPictorialUpdate, all removed together by removeOverlays.
     */
    private List<View> pictorialViews = new ArrayList<>(2);

    private IWindowCallBack lockCallBack;
    /**
     * Pending result listener from unlock(); each outcome path notifies it once and then nulls it,
     * so later state changes do not report again.
     */
    private IUnlockResultCallBack unlockResultCallBack;

    private NotificationManager notificationManager;
    private UnLockView unLockView;
    /**
     * Null until a trip callback or onLockStateChanged sets it, so early touches compare against
     * null.
     */
    private LockState lockState;
    private HeaderView lockHeader;
    private KeyguardBottomAreaView bottomArea;
    private VolumeView volumeView;
    private TimeDateUpdater timeDateUpdater;
    private WeatherContainer weatherContainer;
    private GPSView gpsView;
    private PromptView promptView;
    private TimeAndAdsView timeAndAdsView;
    private MotionEventPos downPos;
    /**
     * Set only on down, so the edge-zone test in onTouchEvent checks where the finger went down.
     */
    private MotionEventPos lastPos;
    private WallpaperShadeView wallpaperShade;
    private LockStateChangeManager stateChangeManager;
    private ChargingView chargingView;
    private BatteryViewUpdater batteryViewUpdater;
    private PictorialSymbolView pictorialSymbol;
    private LockShapeView shortcutShape;
    /**
     * Moves the views registered in setupViews between the normal and unlock layouts; it is given
     * the drag distance as a fraction of the screen height.
     */
    private SwipeViewChangeTripManager swipeTripManager = new SwipeViewChangeTripManager();
    private SwipeShortcut swipeShortcut = new SwipeShortcut();
    private ViewUpdateManager viewUpdateManager;
    private FrameLayout contentView;
    private LockScreenFrameLayout frameLeft;
    private FrameLayout normalContent;
    private ViewStub chargingStub;
    /**
     * Truncated millisecond stamp taken on entering the more state; zero means no stay is being
     * timed.
     */
    private int pageStartTime = 0;
    /**
     * Stamped on every down, so the swipe unlock time counts from the start of the gesture that
     * finished the trip.
     */
    private int unlockStartTime = 0;

    public LockView(Context context, AttributeSet set) {
        super(context, set);
    }

    public HeaderView getLockHeader() {
        return lockHeader;
    }

    public LockScreenFrameLayout getFrameLayoutLeft() {
        return frameLeft;
    }

    public UnLockView getUnLockView() {
        return unLockView;
    }

    public void setLockCallBack(IWindowCallBack lockCallBack) {
        this.lockCallBack = lockCallBack;
    }

    /**
     * Order matters here: the notification manager must exist before setupViews reads its recycler
     * view, findViews must run before anything touches child views, and batteryViewUpdater must be
     * fetched before setupViews adds items to it.
     */
    private void init() {
        batteryViewUpdater = LockManager.getInstance().getBatteryUpdater();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The maximum comes from the static, unscaled value, while the minimum is scaled to the
        // display density.
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        viewUpdateManager = new ViewUpdateManager();
        ViewRecoveryManager.getInstance().addItems(this);
        stateChangeManager = new LockStateChangeManager();
        MyRecyclerView swipeRecyclerView = (MyRecyclerView) findViewById(R.id.lock_notification_recycler_view);
        notificationManager = new NotificationManager(getContext(), swipeRecyclerView);
        notificationManager.setDisallowIntercept(this);
        findViews();
        setupViews();
        startViewUpdates();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // One-shot listener that marks the first layout as done; below API 16 it is not removed
        // and keeps setting the same flag on each layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutDone = true;

                if (AndroidUtil.isSdkAtLeast(16)) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // On down, the overlay asks its ancestors, this view included, not to intercept, so
        // touches on it are not turned into lock swipes.
        wallpaperContainer = new FrameLayout(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    requestDisallowInterceptTouchEvent(true);
                }

                return super.dispatchTouchEvent(ev);
            }
        };
        AppWallViewBg wallpaperImage = new AppWallViewBg(getContext());
        wallpaperContainer.addView(wallpaperImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View alphaBg = new View(getContext());
        alphaBg.setBackgroundColor(getResources().getColor(R.color.black_alpha));
        // Index 1 puts the translucent black layer above the wallpaper image at index 0.
        wallpaperContainer.addView(alphaBg, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeTripManager.setTripListener(new IViewChangeTripListener() {
            @Override
            public void onBackComplete() {
                // The trip is back at its start, so the view returns to normal and any pending
                // unlock counts as cancelled.
                lockState = LockState.LOCK_STATE_NORMAL;
                updateLockState();
                LogUtils.debug("0901", "onStart()");
                if (unlockResultCallBack != null) {
                    unlockResultCallBack.onUnlockCancelled();
                    unlockResultCallBack = null;
                }
            }

            @Override
            public void onForwardComplete() {
                // With no verify view the screen unlocks at once through the exit animation;
                // otherwise the unlock state lets UnLockView ask for verification.
                if (!unLockView.hasVerifyView()) {
                    runLockOutAnimation();
                } else {
                    lockState = LockState.LOCK_STATE_UNLOCK;
                    updateLockState();
                }
                LogUtils.debug("0901", "onEnd()");
                EventbusCenter.getInstance().post(new PicChangeEvent(3));
                // Whole seconds since the gesture began; for example, a trip that completes 2500
                // ms after the down reports 2.
                int time = (int) System.currentTimeMillis() - unlockStartTime;
                StatisticsWrapper.getInstance().onEvent(null, ReportData.SWIPE_UNLOCK_TIME, null, time/1000);
            }
        });
        // Verification outcomes: onWindowEvent runs the exit animation, onShow animates the trip
        // back and cancels, and onDismiss moves to the lock state and reports failure.
        unLockView.setLockViewCallBack(new ILockViewCallBack() {
            @Override
            public void onWindowEvent() {
                runLockOutAnimation();
            }

            @Override
            public void onShow() {
                swipeTripManager.animateBack();

                if (unlockResultCallBack != null) {
                    unlockResultCallBack.onUnlockCancelled();
                    unlockResultCallBack = null;
                }
            }

            @Override
            public void onDismiss() {
                lockState = LockState.LOCK_STATE_LOCK;
                updateLockState();

                if (unlockResultCallBack != null) {
                    unlockResultCallBack.onUnlockFailed();
                    unlockResultCallBack = null;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Plays the exit animation on the content. Only when it ends does the window callback run, the
     * state become unlocked and the pending caller hear success, so setLockCallBack must have been
     * called by then.
     */
    private void runLockOutAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.lock_anim_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (SpUtils.isEnableJoy(LockApplication.getContext())) {
                    StatisticsUtils.reportInterval(LockApplication.getContext());
                }
                lockCallBack.onWindowEvent();
                lockState = LockState.LOCK_STATE_UNLOCKED;
                updateLockState();
                finishUnlock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentView.startAnimation(anim);
    }

    /**
     * unlockFinished is set first, then the pending listener gets success once and is released.
     */
    private void finishUnlock() {
        unlockFinished = true;
        if (unlockResultCallBack != null) {
            unlockResultCallBack.onUnlockSuccess();
            unlockResultCallBack = null;
        }
    }

    public void setDemonstration(boolean demo) {
        demonstration = demo;
        bottomArea.setDemonstration(demo);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The volume view gets the first chance at every key; only keys it does not handle go
        // through normal dispatch.
        return volumeView.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flags are reset before children and the intercept see the down, so a block from an
        // earlier gesture does not carry over; a child can set touchBlocked again during this same
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
            swipeEnabled = true;

            if (notificationManager != null) {
                notificationManager.resetTopCard();
            }
        }

        boolean consumed = super.dispatchTouchEvent(ev);

        // SettingEntry
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs after super, so the up of this gesture, seen later in onTouchEvent, can tell
            // whether the down only closed the setting detail.
            ignoreNextUp = settingView.hideDetailIfShown();
        }

        // When the down set MyImageView.isTochDown, the flag is cleared and the visible cards are
        // not refreshed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && notificationManager != null) {
            // Every down closes the top card without its argument's effect, then refreshes the
            // visible cards unless an image view flagged the touch.
            notificationManager.closeTopCard(false);
            if (MyImageView.isTochDown) {
                MyImageView.isTochDown = false;
            } else {
                notificationManager.updateVisibleCards();
            }
        }
        return consumed;
    }

    /**
     * Tells the registered state listeners, sets the shade, and times the stay on the more page.
     * Entering more stamps the time, and the next return to normal reports whole seconds and
     * clears the stamp; for example, more at 10000 and normal at 17500 reports 7.
     */
    private void updateLockState() {
        stateChangeManager.onLockStateChanged(lockState);

        if (lockState == LockState.LOCK_STATE_NORMAL) {
            wallpaperShade.setLock(false);

            if (pageStartTime != 0) {
                int stayTime = (int) System.currentTimeMillis()-pageStartTime;
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PAGE_NEWS_LAYOUT_DURATION, null, stayTime/1000);
                pageStartTime = 0;
            }

        } else if (lockState == LockState.LOCK_STATE_MORE) {
            wallpaperShade.setLock(true);
            pageStartTime = (int) System.currentTimeMillis();
        }
    }

    private void startViewUpdates() {
        viewUpdateManager.start();
    }

    public void showUnlockView() {
        // Before the first layout this does nothing, so unlock() then only stores its listener and
        // starts no animation.
        if (layoutDone) {
            swipeTripManager.animateForward();
            swipeShortcut.resetState(true);
            removeOverlays();
        }
    }

    public void resetShortcut() {
        swipeShortcut.resetState(true);
    }

    /**
     * Replaces any earlier pending listener without notifying it.
     */
    public void unlock(IUnlockResultCallBack unlockResultCallBack) {
        this.unlockResultCallBack = unlockResultCallBack;
        showUnlockView();
    }

    private void findViews() {
        lockHeader = (HeaderView) findViewById(R.id.lock_head);
        unLockView = (UnLockView) findViewById(R.id.unlockview);
        bottomArea = (KeyguardBottomAreaView) findViewById(R.id.keyguard_bottom_area);
        weatherContainer = (WeatherContainer) findViewById(R.id.weather_view);
        gpsView = (GPSView) findViewById(R.id.gps_view);
        contentView = (FrameLayout) findViewById(R.id.lockview_content);
        frameLeft = (LockScreenFrameLayout) findViewById(R.id.frame_left);
        normalContent = (FrameLayout) findViewById(R.id.lock_normal_content);
        chargingStub = (ViewStub) findViewById(R.id.vs_chargingview);
        shortcutShape = (LockShapeView) findViewById(R.id.shortcutshapeview);
        pictorialSymbol = (PictorialSymbolView) findViewById(R.id.pictorialsymbolview);
        settingView = (SettingEntryView) findViewById(R.id.setting_view);

    }

    /**
     * Subscribes to LockViewMsg before re-posting the cached message, so a weather widget sent
     * before this view existed can still reach onEvent, which clears the cache after installing
     * it.
     */
    private void setupViews() {

        EventbusCenter.getInstance().register(LockViewMsg.class, this);

        if (LockScreenFacade.getInstance().getLockViewMsg() != null) {
            EventbusCenter.getInstance().post(LockScreenFacade.getInstance().getLockViewMsg());
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        BluetoothView bluetoothView = (BluetoothView) findViewById(R.id.bluetooth);
        BatteryViewListener batteryView = (BatteryViewListener) findViewById(R.id.battery);
        WifiView wifiView = (WifiView) findViewById(R.id.wifiview);
        timeAndAdsView = (TimeAndAdsView) findViewById(R.id.time_and_adsview);
        TimeDateView timeDateView = timeAndAdsView.getTimeDateView();
        volumeView = (VolumeView) findViewById(R.id.volume);
        MobileView mobileView = (MobileView) findViewById(R.id.mobile);
        promptView = (PromptView) findViewById(R.id.prompt);
        wallpaperShade = (WallpaperShadeView) findViewById(R.id.wallpapershade);
        // The battery view and the time area both listen to the same shared battery updater that
        // getBatteryState returns.
        batteryViewUpdater.addItems(batteryView);
        batteryViewUpdater.addItems(timeAndAdsView, timeAndAdsView.getBatteryUpdateInfo());
        timeDateView.setBatteryState(batteryViewUpdater);
        timeAndAdsView.setBatteryState(batteryViewUpdater);
        viewUpdateManager.register(new Bluetoothupdater(bluetoothView));
        viewUpdateManager.register(batteryViewUpdater);
        viewUpdateManager.register(new WifiViewUpdater(wifiView));
        addTimeDateUpdate((IViewUpdate) timeDateView);
        viewUpdateManager.register(new MobileUpdater(mobileView));
        viewUpdateManager.register(new PromptUpdater(promptView), new GPSUpdater(gpsView));
        viewUpdateManager.register(new VolumeUpdater(volumeView));

        // These views move together on each onChange, toggle or settle of the swipe trip.
        swipeTripManager.addItems(lockHeader, bottomArea, unLockView,
                notificationManager.getRecyclerView(), promptView, wallpaperShade.getUpDownViewChange(),
                timeAndAdsView, pictorialSymbol, weatherContainer, settingView);
        // Only these two listeners hear updateLockState; LockView itself is not added here.
        stateChangeManager.addItems(notificationManager, unLockView);

        timeAndAdsView.addLayoutChangeListener(notificationManager.getRecyclerView());

        shortcutShape.addResetListeners(swipeShortcut);

        // Field initializers run during construction, before onFinishInflate, so
        // chargingSubscriber is already set when it is registered.
        EventbusCenter.getInstance().register(ChargingEvent.class, chargingSubscriber);

        setAdsListeners(timeAndAdsView, pictorialSymbol);

        pictorialSymbol.setPictorialListener(this);
    }

    /**
     * Creates one TimeDateUpdater on first use; each call adds its item and registers the updater
     * with the manager again.
     */
    private void addTimeDateUpdate(IViewUpdate<Object> timeDateView) {
        if (timeDateUpdater == null) {
            timeDateUpdater = new TimeDateUpdater();
        }

        timeDateUpdater.addItems(timeDateView);
        viewUpdateManager.register(timeDateUpdater);
    }

    /**
     * Child views exist only after inflation, so all wiring runs here rather than in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    /**
     * Down resets the gesture state and records positions. Move takes the gesture when it passes
     * the slop upward in the normal state, or downward in the unlock or lock state, unless a child
     * blocked it; for example, with a slop of 24 and a down at y 1000, a move to 970 gives deltaY
     * 30, which is intercepted in the normal state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = deltaY = 0f;
                shortcutMode = false;
                isSwiping = false;
                swipedUp = swipedDown = scrolledLeft = scrolledRight = false;
                downPos = new MotionEventPos(ev.getRawX(), ev.getRawY());
                lastPos = new MotionEventPos(ev.getRawX(), ev.getRawY());
                unlockStartTime = (int) System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = downPos.rawY - ev.getRawY();
                deltaX = downPos.rawX - ev.getRawX();
                if (!touchBlocked && ((lockState == LockState.LOCK_STATE_NORMAL && deltaY > touchSlop)
                        || (lockState == LockState.LOCK_STATE_UNLOCK || lockState == LockState.LOCK_STATE_LOCK) && -deltaY > touchSlop)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * The tracker is obtained lazily and receives every event that reaches onTouchEvent, until
     * recycleVelocityTracker releases it on up or cancel.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down makes later moves arrive here even when no child took the
                // touch; it is not claimed once unlocked or while either trip is animating.
                if (lockState != LockState.LOCK_STATE_UNLOCKED
                        && !swipeTripManager.isAnimating() && !swipeShortcut.isAnimating()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeTripManager.isAnimating()) {
                    // While the trip animates, the start point follows the finger, so measuring
                    // resumes from here once the animation ends.
                    downPos.rawY = ev.getRawY();
                    return true;
                }

                float deltaY2 = downPos.rawY - ev.getRawY();
                // Compares the new distance with the previous one; for example, when swiping up
                // from 200 to 180 the swipe is disabled, and moving on to 190 enables it again.
                if (swipedUp || swipedDown) {
                    if ((deltaY2 < deltaY && swipedUp) || (deltaY2 > deltaY && swipedDown)) {
                        swipeEnabled = false;
                    } else {
                        swipeEnabled = true;
                    }
                }

                deltaY = deltaY2;

                float deltaX2 = downPos.rawX - ev.getRawX();

                if (scrolledLeft || scrolledRight) {
                    if ((deltaX2 > deltaX && scrolledLeft) || (deltaX2 < deltaX && scrolledRight)) {
                        swipeEnabled = false;
                    } else {
                        swipeEnabled = true;
                    }
                }

                deltaX = deltaX2;

                // The direction is chosen only once per gesture; after that the drag keeps feeding
                // the same side.
                if (!isSwiping) {
                    if (lockState == LockState.LOCK_STATE_NORMAL && deltaY > touchSlop) {
                        // A start within two slops of the bottom selects shortcut mode and hides
                        // the prompt.
                        if (isInEdgeZone(lastPos.rawY)) {
                            shortcutMode = true;
                            promptView.setVisibility(View.GONE);
                        }
                        swipedUp = true;
                        isSwiping = true;
                    } else if ((lockState == LockState.LOCK_STATE_UNLOCK || lockState == LockState.LOCK_STATE_LOCK) && -deltaY > touchSlop) {
                        swipedDown = true;
                        isSwiping = true;
                    }
                }

                if (isSwiping) {
                    if (swipedUp) {
                        if (!shortcutMode) {
                            // Progress is the drag as a share of the screen height; for example,
                            // 480 px on a 1920 px screen gives 0.25.
                            swipeTripManager.onChange(deltaY / AndroidUtil.getScreenHeight());
                        }
                    } else if (swipedDown) {
                        swipeTripManager.onChange(-deltaY / AndroidUtil.getScreenHeight());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isSwiping) {
                    // Velocity is in pixels per second, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // A fling toggles only if it is fast enough, more vertical than horizontal,
                    // longer than six slops (144 px for a slop of 24) and not reversed; any other
                    // release settles to the nearer end.
                    if (isSwiping() && Math.abs(velocityTracker.getYVelocity()) > minFlingVelocity
                            && isHorizontalSwipe(velocityTracker.getYVelocity(), velocityTracker.getXVelocity())
                            && Math.abs(deltaY) > touchSlop * 6
                            && swipeEnabled) {
                        if (shortcutMode) {
                            swipeShortcut.toggle();
                        } else {
                            swipeTripManager.toggle();
                        }
                    } else if(isSwiping()) {
                        if (shortcutMode) {
                            swipeShortcut.settle();
                        } else {
                            swipeTripManager.settle();
                        }
                    }
                } else {
                    // A tap that only closed the setting detail does nothing else.
                    if (ignoreNextUp) {
                        ignoreNextUp = false;
                    } else if (lockState == LockState.LOCK_STATE_NORMAL) {
                        pictorialSymbol.showHint();
                    }
                }


                // Released on every up, so the next gesture gets a new tracker.
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();

                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True when the vertical speed is larger in magnitude than the horizontal speed.
     */
    private boolean isHorizontalSwipe(float velocityY, float velocityX) {
        return Math.abs(velocityY) > Math.abs(velocityX);
    }

    /**
     * Refreshes the wallpaper path only while pictorials are enabled, and refreshes ads on each
     * screen-on.
     */
    public void notifyScreenOn() {
        LogUtils.debug("ylk", "LockView notifyScreenOn()");
        AppUtil.notifyLowMemory();
        if (!SpUtils.isPictorialStop()) {
            WallpaperProvider.getInstance().validateCurrentPath();
        }
        timeAndAdsView.refreshAds();
        onScreenOnExtra();
    }

    private void onScreenOnExtra() {
    }


    public void notifyScreenOff() {
        LogUtils.error("ylk", "LockView notifyScreenOff()");
        LogUtils.error("ylk", "PictorialDataManager.getInstance().getList().size()" + PictorialDataManager.getInstance().getDataList().size());

        // The stored pictorial data is released only when the list holds exactly three entries.
        if (PictorialDataManager.getInstance().getDataList().size() == 3) {

            PictorialDataManager.getInstance().release();
        }

        if (!SpUtils.isPictorialStop()) {
            pictorialUpdater.checkUpdate();
        }

        AppUtil.notifyLowMemory();

        // Overlays and the shortcut panel are cleared while the screen is off, so the next
        // screen-on starts at the plain lock screen.
        removeOverlays();
        swipeShortcut.resetState(true);
        pictorialSymbol.refreshVisibility();
    }

    /**
     * Drops the wallpaper overlay and every pictorial view added since the last call, then empties
     * the list.
     */
    private void removeOverlays() {
        removeView(wallpaperContainer);
        for(View view :pictorialViews) {
            removeView(view);
        }
        pictorialViews.clear();
    }

    private boolean isSwiping() {
        return swipedUp || swipedDown;
    }

    /**
     * True for values in the bottom band two slops high; for example, on a 1920 px screen with a
     * slop of 24, anything above 1872.
     */
    private boolean isInEdgeZone(float x) {
        return x > AndroidUtil.getScreenHeight() - touchSlop * 2;
    }

    @Override
    public void onLockStateChanged(LockState lockState) {
        // A repeat of the current state does nothing. Entering normal puts both trip managers back
        // at their start, makes the content visible, refreshes the verify view, and plays the
        // enter animation in demonstration mode.
        if (this.lockState != lockState) {
            this.lockState = lockState;

            if (this.lockState == LockState.LOCK_STATE_NORMAL) {

                if (demonstration) {
                    contentView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.lock_anim_in));
                }

                swipeTripManager.setStatus(true);
                swipeShortcut.setStatus(true);

                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }

                if (unLockView != null) {
                    unLockView.updateVerifyView();
                }
            }

            updateLockState();
        }
    }

    @Override
    public void disallowIntercept() {
        // Lasts until the next down, which clears it in dispatchTouchEvent.
        touchBlocked = true;
    }

    /**
     * Stops view updates, LockViewMsg and ChargingEvent delivery, and drops the weather widget.
     */
    @Override
    public void recover() {
        viewUpdateManager.stop();
        EventbusCenter.getInstance().unregister(LockViewMsg.class, this);
        EventbusCenter.getInstance().unregister(ChargingEvent.class, chargingSubscriber);
        weatherContainer.removeAllViews();
    }

    private static class MotionEventPos {
        /**
         * Fields stay mutable so onTouchEvent can move rawY while the trip animates.
         */
        private float rawX;
        private float rawY;

        private MotionEventPos(float rawX, float rawY) {
            this.rawX = rawX;
            this.rawY = rawY;
        }
    }
    /**
     * Trip for the bottom-edge shortcut panel, with its own speed and duration values. It reports
     * opening and how long the panel stayed shown, and it reads the static settingView because it
     * is a static class.
     */
    private static class SwipeShortcut extends SwipeViewChangeTripManager implements IViewStateReset {
        private boolean shortcutShown;
        private int shortcutStartTime = 0;

        @Override
        public void resetState(boolean resetTripState) {

            settingView.hideDetailIfShown();

            // true jumps straight to the normal status; false animates back to it.
            if (resetTripState) {
                setStatus(true);
            } else {
                animateBack();
            }
        }

        @Override
        public int getDistanceSpeed() {
            return 300;
        }

        @Override
        public int getMinDuration() {
            return 100;
        }

        @Override
        public void setStatus(boolean isNomarl) {
            super.setStatus(isNomarl);

            // false means the panel is now shown; a later true reports the stay only if the panel
            // had been shown, as whole seconds since it opened.
            if (!isNomarl) {
                shortcutShown = true;
                shortcutStartTime = (int) System.currentTimeMillis();
                StatisticsWrapper.getInstance().onEvent(null, ReportData.ACCESS_SHORTCUT);

            } else if (shortcutShown) {
                shortcutShown = false;
                if (shortcutStartTime != 0) {
                    int stayTime = (int) System.currentTimeMillis()-shortcutStartTime;
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.PAGE_SHORTCUT, null, stayTime/1000);
                }
            }
        }
    }

    @Override
    public void onPictorialUpdate() {
        // Each update adds a new view on top of the existing children and records it so
        // removeOverlays can remove it.
        View pView = pictorialViewBuild.buildView(getContext(), this, this);

        addView(pView);
        pictorialViews.add(pView);
        StatisticsWrapper.getInstance().onEvent(null, ReportData.ENTER_PICTORIAL_SUCCESS);

    }

    @Override
    public void onViewExit(View view) {
        removeView(view);
    }

    public IBatteryState getBatteryState() {
        return batteryViewUpdater;
    }

    /**
     * Forwards the listeners only when the notification manager exists; called from setupViews
     * after it is created.
     */
    public void setAdsListeners(IAdsShowListener ...listeners) {
        if (notificationManager != null) {
            notificationManager.addAdsListeners(listeners);
        }
    }

    @Override
    public void onEvent(LockViewMsg event) {
        // Message 100 installs the widget and clears the cached copy so setupViews does not post
        // it again. Message 101 sets the widget visibility from its extra value, but only while
        // the phone entry is disabled, which setWeatherView does whenever a widget is shown.
        if (event != null && event.getWhat() == 100) {
            setWeatherView(event.view, event.callback);
            LockScreenFacade.getInstance().clearLockViewMsg();
        } else if (event != null && event.getWhat() == 101 && !bottomArea.getPhoneEnable()) {
            weatherContainer.setVisibility(event.getExtra());
        }
    }

    /**
     * A non-null view replaces the widget and turns off the phone entry; null turns the phone
     * entry back on and hides the container. A click runs the callback only after the unlock
     * succeeds.
     */
    private void setWeatherView(View view, final IUnlockCallback callback) {
        if (view != null) {
            bottomArea.setPhoneEnable(false);
            weatherContainer.setVisibility(View.VISIBLE);
            weatherContainer.removeAllViews();
            weatherContainer.addView(view);

            if (callback != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.LOCK_SCREEN_CLICK_WEATHER_WIDGET);
                        LockManager.getInstance().unlock(new IUnlockResultCallBack() {
                            @Override
                            public void onUnlockSuccess() {
                                callback.onUnlock();
                                StatisticsWrapper.getInstance().onEvent(null, ReportData.CLICK_WEATHER_WIDGET_UNLOCK_SUCCESS);
                            }

                            @Override
                            public void onUnlockFailed() {

                            }

                            @Override
                            public void onUnlockCancelled() {

                            }
                        });
                    }
                });
            }

        } else {
            bottomArea.setPhoneEnable(true);
            weatherContainer.removeAllViews();
            weatherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the charging stub only on the first event received while the charge switch is on;
     * later events do nothing once the view exists. Exceptions thrown here are caught and dropped.
     */
    private Subscriber<ChargingEvent> chargingSubscriber = new Subscriber<ChargingEvent>() {
        @Override
        public void onEvent(ChargingEvent event) {
            try {
                if (SpUtils.isChargeSwitch()) {
                    if (chargingView == null) {
                        chargingView = (ChargingView) chargingStub.inflate();
                        chargingView.setDisallowIntercept(LockView.this);
                        chargingView.setBatteryState(batteryViewUpdater);
                        chargingView.refreshState();
                    }
                }
            } catch (Exception e) {

            }
        }
    };


}
