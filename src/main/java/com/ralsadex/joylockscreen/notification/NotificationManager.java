/*
 * Binds the lock screen's notification list to a RecyclerView and handles changes from three
 * directions: the shared NotificationInfoManager reports inserts, removals and moves, which are
 * passed on to the adapter; the adapter reports taps, double taps, slide deletions and shield
 * actions back here; and the event bus delivers screen on and off changes. Opening a notification
 * takes two steps: the double tap stores the info in pendingInfo and asks LockManager to unlock,
 * and the unlock callbacks later open it or drop it. Clearing everything first slides each
 * laid-out card out and removes the data only when the last animation has finished, with the info
 * manager's cleanAllAnimating flag set meanwhile. Ads may be refreshed when the screen turns off
 * and the list is not hidden.
 */
package com.ralsadex.joylockscreen.notification;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.ads.AdsSwitchPolicy;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.notification.animation.ScaleInSideOutAnimation;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotificationCancel;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotifyMessageInfo;
import com.ralsadex.joylockscreen.notification.eventbusinfo.ScreenChangeInfo;
import com.ralsadex.joylockscreen.notification.setting.NotificationSettingHelper;
import com.ralsadex.joylockscreen.notification.setting.NotifySettingUpdate;
import com.ralsadex.joylockscreen.notification.views.LockNotificationCustomizeLayout;
import com.ralsadex.joylockscreen.notification.views.MessageCardView;
import com.ralsadex.joylockscreen.notification.views.MyRecyclerView;
import com.ralsadex.joylockscreen.notification.views.NotificationAdapter;
import com.ralsadex.joylockscreen.notification.views.NotificationItemDecoration;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.IDisallowIntercept;
import com.ralsadex.joylockscreen.view.TimeAndChargingView;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdsShowListener;
import com.ralsadex.joylockscreen.view.viewstate.ILockStateChange;
import com.ralsadex.joylockscreen.view.viewstate.LockState;
import com.ralsadex.joylockscreen.view.viewupdate.PromptInfo;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * Each instance is tied to one MyRecyclerView and, during construction, registers itself with the
 * info manager as its change listener and on the event bus as a ScreenChangeInfo subscriber.
 */
public class NotificationManager implements IUnlockResultCallBack,
        Subscriber<ScreenChangeInfo>,
        ICleanAllClickListener,
        INotificationsChangeListener,
        IShieldListener,
        NotificationAdapter.INotificationsListener,
        ILockStateChange {

    private LineLayoutManagerWrapper layoutManager;
    private MyRecyclerView recyclerView;
    private NotificationAdapter adapter;
    private NotificationInfoManager infoManager;
    private NotificationAdsManager adsManager;
    /**
     * Notification waiting for an unlock result: a double tap sets it, onUnlockSuccess consumes
     * it, and it is cleared on unlock failure or cancellation, or when the same notification is
     * slide-deleted.
     */
    private NotificationInfo pendingInfo;

    /**
     * Holds the last lock state reported through onLockStateChanged; only LOCK_STATE_UNLOCKED sets
     * it to false.
     */
    private boolean isLocked = true;
    /**
     * Read in onShieldPackage to choose which statistics event to send; onShieldDismissed sets
     * longTapped and clears slideShielded.
     */
    private boolean longTapped = false;
    private boolean slideShielded = false;

    /**
     * The order matters: the change listener is attached before initView builds the adapter from
     * the manager's notifications, and updateTopNotification runs last because it does nothing
     * while the adapter is null.
     */
    public NotificationManager(Context context, MyRecyclerView recyclerView) {
        infoManager = NotificationInfoManager.getInstance();
        infoManager.setChangeListener(this);
        this.recyclerView = recyclerView;
        initView(context);
        updateTopNotification();
    }

    private void initView(Context context) {
        // The adapter gets the application context rather than the context passed in, along with
        // the info manager's current notifications.
        adapter = new NotificationAdapter(context.getApplicationContext(), infoManager.getNotifications());
        adapter.setNotificationsListener(this);
        adapter.setShieldListener(this);
        adapter.setCleanAllClickListener(this);

        layoutManager = new LineLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new NotificationItemDecoration(context, R.color.lock_notification_divider_line, R.dimen.lock_notification_divider_line_height));
        ScaleInSideOutAnimation itemAnimator = new ScaleInSideOutAnimation();
        itemAnimator.setSupportsChangeAnimations(true);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
        EventbusCenter.getInstance().register(ScreenChangeInfo.class, this);
    }

    private void updateTopNotification() {
        if (adapter != null && recyclerView != null) {
            // Only position 0, the top row, is refreshed.
            adapter.notifyChanged(0);
        }
    }

    public void setDisallowIntercept(IDisallowIntercept disallowIntercept) {
        if (recyclerView != null) {
            recyclerView.setDisallowIntercept(disallowIntercept);
        }
    }

	// implementation of INotificationsChangeListener
    @Override
    public void onNotificationAdded(int index) {
        if (index >= 0) {
            if (adapter != null) {
                adapter.notifyInserted(index);
            }
            // Scrolls back only when the first visible row is at position 2 or later; for example,
            // with first visible 5 the list smooth-scrolls to 2, and with first visible 1 it does
            // not move.
            if (recyclerView != null && layoutManager != null && layoutManager.findFirstVisibleItemPosition() >= 2) {
                recyclerView.smoothScrollToPosition(2);
            }
        }
    }

    @Override
    public void onNotificationRemoved(int index) {
        if (index >= 0 && adapter != null) {
            adapter.notifyChanged(index);
        }
    }

    @Override
    public void onNotificationUpdated(int index) {
        if (index >= 0 && adapter != null) {
            adapter.notifyRemoved(index);
        }
    }

    @Override
    public void onNotificationMoved(int form, int to) {
        LogUtils.warn("addNotification", "changeNotifications from: " + form + "; to: " + to);
        if (adapter != null) {
            adapter.notifyMoved(form, to);
        }
    }

    @Override
    public void onNotificationCleared(int beginIndex) {
        if (adapter != null) {
            adapter.notifyAllRemoved(beginIndex);
        }
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void addAdsListeners(IAdsShowListener... listeners) {
        if (recyclerView != null) {
            recyclerView.addAdsListeners(listeners);
        }
    }

    // implementation of ICleannAllClickListener
    private int animationCount = 0;
    /**
     * Counters for one clean-all run: animationCount is the number of slide-out animations
     * started, and finishedAnimationCount is the number that have reported an end or a cancel.
     */
    private int finishedAnimationCount = 0;

    @Override
    public void onCleanAllClick() {
        // Returns early when there is no info manager or the adapter is empty, so the animating
        // flag is not set and no animation starts.
        if (infoManager == null) {
            return;
        }
        int totalCount = adapter.getItemCount();
        if (totalCount == 0) {
            return;
        }
        // The info manager is marked as animating before any card moves; onAnimationFinished
        // clears the flag after the data has been removed.
        infoManager.setCleanAllAnimating(true);
        animationCount = 0;
        finishedAnimationCount = 0;
        // Only laid-out cards can be animated. Positions without a view, such as those scrolled
        // off the screen, are skipped, and cancelAllNotifications still clears the whole list once
        // the started animations finish.
        for (int i = 0; i < totalCount; i++) {
            final View v = layoutManager.findViewByPosition(i);
            // TimeAndChargingView rows stay in place and are not counted among the animated cards.
            if (v instanceof TimeAndChargingView) {//time
                continue;
           } else if (v == null) {
                continue;
            }
            // Each card slides right by its own measured width over 200 ms, and cards start 50 ms
            // apart in the order they are animated: the first at 0 ms, the second at 50 ms, the
            // third at 100 ms, so the last of n cards ends at (n-1)*50+200 ms. Both the end and
            // the cancel callbacks report to onAnimationFinished.
            ViewCompat.animate(v)
                    .translationX(v.getMeasuredWidth())
                    .setDuration(200)
                    .setStartDelay(animationCount * 50)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            onAnimationFinished();
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            onAnimationFinished();
                        }
                    })
                    .start();
            // Incremented only for cards that were actually animated, so it serves both as the
            // stagger index and as the number of finish callbacks expected.
            animationCount++;
        }
        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_click_clean");

    }

    // once the last card has slid out, all notifications are removed at once
    private void onAnimationFinished() {
        // The lock on the class object serialises the counter update and the final clean-up.
        synchronized (NotificationManager.class) {
            finishedAnimationCount++;
            // Runs once per onCleanAllClick, when the last started animation ends. animationCount
            // is reset so a later callback cannot match again.
            if (finishedAnimationCount == animationCount) {
                animationCount = 0;
                LogUtils.warn("closeAnimation: " + finishedAnimationCount);
                // The index returned by cancelAllNotifications becomes the start position passed
                // to notifyAllRemoved.
                final int firstIndex = infoManager.cancelAllNotifications();
                NotificationAdsManager.getInstance().clearCurrentAd();
                if (adapter != null) {
                    // RecyclerView rejects adapter notifications while it is computing a layout,
                    // so in that case the notice is posted to run after the current pass.
                    if (!recyclerView.isComputingLayout()) {
                        adapter.notifyAllRemoved(firstIndex);
                    } else {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyAllRemoved(firstIndex);
                            }
                        });
                    }
                }
                if (recyclerView != null) {
                    recyclerView.resetToTop();
                }
                // Cleared last, after the data removal, the ad clear and the scroll reset.
                infoManager.setCleanAllAnimating(false);
            }
        }
    }

    //implementation of IUnlockResultCallBack
    @Override
    public void onUnlockSuccess() {
        LogUtils.warn("TAG", NotificationManager.class.getSimpleName() + " unlockSuccess");
        if (pendingInfo != null) {
            pendingInfo.openNotification();
            // After opening, a notification whose content is hidden is re-posted as an ongoing
            // NotifyMessageInfo instead of being cancelled; any other is cancelled through the
            // event bus.
            if (pendingInfo.isHideContent) {
                EventbusCenter.getInstance().post(new NotifyMessageInfo.Builder().setOngoing(true).buildWithInfo(pendingInfo));
            } else {
                sendCancelEvent(pendingInfo);
            }
            StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_double_click_open");

        }
        // Cleared on every outcome, so a later unlock cannot reopen the same notification.
        pendingInfo = null;
    }

    @Override
    public void onUnlockFailed() {
        pendingInfo = null;
    }

    @Override
    public void onUnlockCancelled() {
        pendingInfo = null;
    }

    // implementation of NotificationAdapter.INotificationsListener
    @Override
    public boolean onNotificationOpened(LockNotification notification, int position) {
        LogUtils.warn("TAG", "onDoubleClick: " + notification.toString());
        // The tapped notification is kept until LockManager reports the unlock result to this
        // object; when it has no info there is nothing to open, and a plain unlock is requested
        // instead of one for the source package.
        pendingInfo = notification.getNotification();
        if (pendingInfo != null) {
            LockManager.getInstance().unlockByComponent(this, pendingInfo.resolveSourcePackage());
        } else {
            LockManager.getInstance().unlock(this);
        }
        return true;
    }

    // implementation of NotificationAdapter.INotificationsListener
    @Override
    public boolean onNotificationClicked(LockNotification notification, int position) {
        // A single tap only shows the prompt; opening happens in onNotificationOpened.
        EventbusCenter.getInstance().post(new PromptInfo(R.string.touch_again_to_open));
        return true;
    }

    //implementation of IShieldListener
    @Override
    public boolean onShieldDismissed(View notificationView) {
        // Decorated edges are measured relative to the list. A negative top means the card is cut
        // off above, so scrolling by that negative amount brings it into view, for example top -30
        // scrolls by -30. A bottom past the list height scrolls up by the overflow, for example
        // bottom 900 in an 800 px list scrolls by 100.
        int viewTop = recyclerView.getLayoutManager().getDecoratedTop(notificationView);
        int viewBottom = recyclerView.getLayoutManager().getDecoratedBottom(notificationView);
        int bottom = recyclerView.getMeasuredHeight();
        if (viewTop < 0) {
            recyclerView.smoothScrollBy(0, viewTop);
        } else if (viewBottom > bottom) {
            recyclerView.smoothScrollBy(0, viewBottom - bottom);
        }
        longTapped = true;
        slideShielded = false;
        return true;
    }

    @Override
    public boolean onNotificationDeleted(LockNotification notification, int position) {
        boolean deleted = false;
        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_slide_delete");
        if (notification != null) {
           // If the deleted card is the one waiting for unlock, pendingInfo is dropped so a later
           // unlock success does not open it.
           if(pendingInfo != null){
               NotificationInfo info = notification.getNotification();
               if(pendingInfo.isSameNotification(info.getPackageName(), info.getId())){
                   pendingInfo = null;
               }

           }
            // A negative index means the manager did not hold this notification; in that case
            // nothing is notified or cancelled and false is returned.
            int index = infoManager.removeNotification(notification);
            LogUtils.warn("slideDelete", "index: " + index + "; position:" + position);
            if (index >= 0) {
                adapter.notifyRemoved(index);
                cancelNotification(notification);
                deleted = true;
            }
        }
        return deleted;
    }

    @Override
    public void onShieldCard(MessageCardView shieldCard) {
        if (shieldCard != null) {
            View contentView = shieldCard.getContentView();
            // The card's content is refreshed from the LockNotification stored as its tag, and the
            // adapter then forgets the shielded card.
            if (contentView instanceof LockNotificationCustomizeLayout) {
                Object tag = shieldCard.getTag();
                if (tag instanceof LockNotification) {
                    ((LockNotificationCustomizeLayout) contentView).setInformation((LockNotification) tag);
                }
            }
            if (adapter != null) {
                adapter.clearShieldedCard();
            }
        }

    }

    @Override
    public void onShieldPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // The package is added through the settings helper, and a NotifySettingUpdate is
            // posted before that package's cards are removed.
            NotificationSettingHelper.getInstance().addAppByPackage(packageName);
            EventbusCenter.getInstance().post(new NotifySettingUpdate(0));
            int index = 0;
            // each search resumes at the index of the last removed notification
            while ((index = infoManager.findPackageIndexFrom(packageName, index)) >= 0) {
                // The next search has to start at the same index because each removal shifts later
                // entries down by one; for example, with matches at 2 and 3, removing 2 moves the
                // old 3 to 2, where it is found next. The loop stops when no match remains or when
                // a removal returns null.
                if (infoManager.removeNotificationAt(index) != null) {
                    adapter.notifyRemoved(index);
                } else {
                    break;
                }
            }
            // Which statistics event is sent depends on the flags set by onShieldDismissed.
            if(longTapped){
                StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "long_tap_shield_notification_success");
            }
            if(slideShielded){
                StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "slide_shield_notification_success");
            }
        }

    }

    //implementation of ILockStateChange
    @Override
    public void onLockStateChanged(LockState state) {
        LogUtils.warn("lockState111", state.toString());
        // Only the normal lock state resets cards and refreshes the top row; the unlocked state
        // clears isLocked, and every other state sets it.
        switch (state) {
            case LOCK_STATE_UNLOCKED:
                isLocked = false;
                break;
            case LOCK_STATE_NORMAL:
                isLocked = true;
                // Visible MessageCardViews are reset only while the manager holds at least one
                // notification.
                if (infoManager.getCount() > 0) {
                    refreshAllCards();
                }
                updateTopNotification();
                break;
            default:
                isLocked = true;
                break;
        }
    }


    /**
     * Posts one NotificationCancel for the main notification and one for each stacked
     * notification; sendCancelEvent skips null infos.
     */
    static void cancelNotification(LockNotification notification) {
        if (notification != null) {
            sendCancelEvent(notification.getNotification());
            if (!notification.isStackEmpty()) {
                for (NotificationInfo extra : notification.getStackedNotifications()) {
                    sendCancelEvent(extra);
                }
            }
        }
    }

    private static void sendCancelEvent(NotificationInfo info) {
        if (info != null) {
            NotificationCancel cancel = new NotificationCancel();
            cancel.setNotificationInfo(info);
            EventbusCenter.getInstance().post(cancel);
        }
    }

    public void closeTopCard(boolean force) {
        if (adapter != null) {
            MessageCardView shieldCard = adapter.getShieldedCard();
            // Without force, a card that is still animating is left alone; with force, which the
            // screen-on handler uses, it is dismissed anyway. The dismiss callback is empty, and
            // the adapter's reference is cleared at once rather than when the dismiss finishes.
            if (shieldCard != null && (!shieldCard.isAnimating() || force)) {
                shieldCard.dismissShield(new NotificationAdapter.IShieldLayoutFinishListener() {
                    @Override
                    public void onFinish() {
                    }
                });
                adapter.clearShieldedCard();
            }
        }

    }

    public void updateVisibleCards() {
        // With an empty list, both calls return RecyclerView.NO_POSITION (-1), so the loop runs
        // once for -1, finds no view and does nothing; rows in the range that are not cards, such
        // as the time header, are skipped by the instanceof check.
        int firstIndex = ((LineLayoutManagerWrapper) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastIndex = ((LineLayoutManagerWrapper) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstIndex; i <= lastIndex; i++) {
            View view = recyclerView.getLayoutManager().findViewByPosition(i);
            if (view instanceof MessageCardView) {
                ((MessageCardView) view).animateToAction();
            }
        }
    }

    public void resetTopCard() {
        if (adapter != null) {
            MessageCardView shieldCard = adapter.getShieldedCard();
            if (shieldCard != null) {
                shieldCard.reset();
            }
        }

    }

    @Override
    public void onEvent(ScreenChangeInfo screenChangeInfo) {
        if (screenChangeInfo.isScreenOn()) {
            if (recyclerView != null) {
                // On screen on, the reset waits 200 ms on the view's message queue, then
                // force-closes any shielded card and returns the list to its first row.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeTopCard(true);
                        recyclerView.scrollToPosition(0);
                        recyclerView.resetToTop();
                    }
                }, 200);
            }
        }else{
            if(LogUtils.isEnabled()) {
                LogUtils.warn("LockScreenAds", "onEvent updateAdsBeanIfNecessary-1 is screen on:" + screenChangeInfo.isScreenOn());
            }
            // When the screen turns off and the list is hidden or absent, both the ad update and
            // the show-times report are skipped.
            if(recyclerView == null || recyclerView.isHidden()){
                return;
            }
            updateAds();
            // The report carries the app version, the SIM country and the formatted current time.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appVersion", AppUtil.getVersionName());
            map.put("country", AppUtil.getSimCountryIso3());
            map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
            StatisticsWrapper.getInstance().onEvent(null, ReportData.NOTIFICATION_AD_FUNCTION_SHOW_TIMES,
                    map);

        }
    }

    private void refreshAllCards() {
        if (recyclerView != null) {
            // Only attached child views are reset; positions that have no view are not touched.
            for (int index = 0; index < recyclerView.getChildCount(); index++) {
                View childView = recyclerView.getChildAt(index);
                if (childView instanceof MessageCardView) {
                    ((MessageCardView) childView).reset();
                }
            }
        }
    }

    private void updateAds() {
        boolean isOpenAds = AdsSwitchPolicy.getInstance().isNotificationAdsOn();
        boolean isOpenLock = SpUtils.isEnableJoy(LockApplication.getContext());
        boolean isShowAds = NotificationAdsManager.isAdsEnabled();
        if(LogUtils.isEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("updateAdsBeanIfNecessary-1 ");
            sb.append("isOpenAds:");
            sb.append(isOpenAds);
            sb.append(",");
            sb.append("isOpenLock:");
            sb.append(isOpenLock);
            sb.append(",");
            sb.append("isShowAds:");
            sb.append(isShowAds);
            LogUtils.warn("LockScreenAds", sb.toString());
        }
        // Ads are updated only when all three checks above are true.
        if(isOpenLock && isOpenAds && isShowAds){
            // The ads manager singleton is fetched once and given the adapter as its listener, and
            // later calls reuse it; while the adapter is null it stays null, and no update runs.
            if(adapter != null && adsManager == null){
                adsManager = NotificationAdsManager.getInstance();
                adsManager.setListener(adapter);
            }

            if(LogUtils.isEnabled()){
                LogUtils.warn("LockScreenAds", "updateAdsBeanIfNecessary-2");
            }
            if(adsManager != null){
                adsManager.updateAdsBeanIfNecessary();
            }
        }

    }
}
