/*
 * Feeds the lock screen's notification list. Row 0 is a clock view and row 1 a clean-all button.
 * Row 2 is an ad card while NotificationAdsManager has an ad, and the remaining rows map onto the
 * shared notifications list. Each notification row wraps a MessageCardView whose tag holds the
 * currently bound LockNotification; card gestures read that tag and the holder's adapter position
 * and forward them to INotificationsListener. Long tap or the shield action opens a shield layout
 * on the card and keeps a weak reference to it for getShieldedCard. Listeners are wired into
 * holders when they are created, and every notify method ends in a full notifyDataSetChanged.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.ICleanAllClickListener;
import com.ralsadex.joylockscreen.notification.INotificationListener;
import com.ralsadex.joylockscreen.notification.IShieldListener;
import com.ralsadex.joylockscreen.notification.LockNotification;
import com.ralsadex.joylockscreen.notification.NotificationAdsManager;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.TimeAndChargingView;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotificationAdsManager.NotificationAdsBeanChange {
    /**
     * The time and clean rows have fixed positions 0 and 1, and the ad row takes position 2. A
     * notification row gets type 0 or 1 depending on whether it is clearable and not foreground.
     */
    private static final int ITEM_TYPE_TIME = -1;
    private static final int ITEM_TYPE_CUSTOMIZE_VIEW = 0;
    private static final int ITEM_TYPE_CLEAN_BUTTON = 2;
    private static final int ITEM_TYPE_ADS = 3;
    private static final int ITEM_TYPE_REMOTE = 1;

    /**
     * The list is kept by reference, not copied, and this adapter only reads it, so the caller
     * changes it and then calls one of the notify methods.
     */
    private ArrayList<LockNotification> notifications;
    private ICleanAllClickListener cleanAllClickListener;
    private IShieldListener shieldListener;
    private INotificationsListener notificationsListener;
    /**
     * This is the card whose shield layout was last opened. It is held weakly, so once the card is
     * collected getShieldedCard returns null.
     */
    private WeakReference<MessageCardView> shieldedCardRef;

    private LayoutInflater layoutInflater;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<LockNotification> notifications) {
        // Stable ids let RecyclerView match notification rows by getItemId across the full
        // refreshes that every notify method issues.
        setHasStableIds(true);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.notifications = notifications;
    }

    public void setNotificationsListener(INotificationsListener listener) {
        this.notificationsListener = listener;
    }

    /**
     * This only reaches holders created afterwards, because onCreateViewHolder copies it into each
     * new card.
     */
    public void setShieldListener(IShieldListener listener) {
        this.shieldListener = listener;
    }

    /**
     * It is read only when the clean row's holder is created, so set it before the list first lays
     * out.
     */
    public void setCleanAllClickListener(ICleanAllClickListener listener) {
        this.cleanAllClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder currentHolder;
        if (viewType == ITEM_TYPE_TIME) {
            // This event is logged when a holder is created, not on every bind.
            StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "notification_area_slide_up");
            currentHolder = createTimeView(parent);
        } else if (viewType == ITEM_TYPE_CLEAN_BUTTON) {
            currentHolder = createCleanView(parent);
        } else if (viewType == ITEM_TYPE_ADS) {
            StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"show_notification_ads");
            currentHolder = NotificationAdsManager.createViewHolder(parent);
        } else {
            // Type ITEM_TYPE_REMOTE (non-clearable or foreground notifications) gets the customize
            // holder. Any other type, which here is ITEM_TYPE_CUSTOMIZE_VIEW, gets the remote-view
            // holder.
            if (viewType == ITEM_TYPE_REMOTE) {
                currentHolder = new NotificationCustomizeViewHolder(parent, layoutInflater);
            } else {
                currentHolder = new NotificationRemoteViewHolder(parent);
            }
            // Both notification holders extend NotificationBaseViewHolder, so the cast holds for
            // every type that reaches this branch.
            NotificationBaseViewHolder viewHolder = (NotificationBaseViewHolder) currentHolder;
            MessageCardView cardView = viewHolder.getCardView();
            if (shieldListener != null) {
                cardView.setShieldListener(shieldListener);
            }
            // There is one listener per holder. It reads the card tag and getAdapterPosition when
            // the event fires, so it follows whatever notification the holder is bound to now, not
            // the one bound at creation.
            cardView.setNotificationListener(new INotificationListener() {
                @Override
                public void onShow() {
                    LogUtils.warn("NotificationAdapter", "open");
                    if (notificationsListener == null) {
                        return;
                    }
                    Object tag = cardView.getTag();
                    if (tag instanceof LockNotification) {
                        notificationsListener.onNotificationOpened((LockNotification) tag, currentHolder.getAdapterPosition());
                    }
                }

                @Override
                public void onHide() {
                    LogUtils.warn("NotificationAdapter", "onClick");
                    if (notificationsListener != null) {
                        Object tag = cardView.getTag();
                        if (tag instanceof LockNotification) {
                            notificationsListener.onNotificationClicked((LockNotification) tag, currentHolder.getAdapterPosition());
                        }
                    }
                    // This runs whether or not a listener is set.
                    cardView.onLeftSwipeDismiss();
                }

                @Override
                public void onExpand() {
                    // long tap
                    LogUtils.warn("NotificationAdapter", "longTap");
                    showShieldLayout(cardView, currentHolder);
                    StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_long_click");
                }

                @Override
                public void onVisibilityChanged(boolean isDeleted) {
                    LogUtils.warn("NotificationAdapter", "slide delete notification");
                    // Without a listener, the slide-deleted flag is not recorded either.
                    if (notificationsListener == null) {
                        return;
                    }
                    ((NotificationBaseViewHolder) currentHolder).setSlideDeleted(isDeleted);
                    Object tag = cardView.getTag();
                    if (tag instanceof LockNotification) {
                        // The tag is cleared only when the listener reports the deletion as
                        // handled, so later callbacks on this card find no notification.
                        if (notificationsListener.onNotificationDeleted((LockNotification) tag, currentHolder.getAdapterPosition())) {
                            cardView.setTag(null);
                        }
                    }
                }

                @Override
                public void onCollapse() {
                    // setting
                    LogUtils.warn("NotificationAdapter", "setting");
                    showShieldLayout(cardView, currentHolder);
                    StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),"lock_notification_click_shield");
                }

                @Override
                public void onDismiss() {
                    // openSetting
                    NotificationAdapter.this.shieldedCardRef = new WeakReference<>(cardView);
                    StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "lock_notification_click_show_shield_layout");
                }
            });
        }
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows 0 and 1 have nothing to bind, since the clean button's listener was attached when
        // its holder was created.
        if (position == 0 || position == 1) {
            // time, clean
            return;
        }
        // The ad row rebinds the manager's current ad on every bind, after resetCard.
        if (holder instanceof NotificationAdsViewHolder) {
            NotificationAdsViewHolder adsHolder = (NotificationAdsViewHolder) holder;
            adsHolder.resetCard();
            adsHolder.bindAd(NotificationAdsManager.getInstance().getCurrentAd());
            return;
        }

        LockNotification notification = getNotification(position);
        // The order is resetCard first, then the tag that the gesture callbacks read, then the
        // content.
        if (holder instanceof NotificationCustomizeViewHolder) {
            NotificationCustomizeViewHolder viewHolder = (NotificationCustomizeViewHolder) holder;
            viewHolder.resetCard();
            viewHolder.setCardTag(notification);
            viewHolder.bindNotification(notification);
        } else if (holder instanceof NotificationRemoteViewHolder) {
            NotificationRemoteViewHolder viewHolder = (NotificationRemoteViewHolder) holder;
            viewHolder.resetCard();
            viewHolder.setCardTag(notification);
            // createRemoteView returns null when the notification has no RemoteViews.
            viewHolder.setRemoteView(createRemoteView(notification));
        }
        notification.getNotification();
    }

    @Override
    public int getItemCount() {
        // With 3 notifications and an ad, count is 4 and there are 6 rows: time, clean, ad and
        // three notifications. With no notifications and no ad, count is 0 and there is a single
        // time row with no clean button. An ad alone gives 3 rows.
        int size = notifications == null ? 0 : notifications.size();
        int count = size + (isAdsEnabled() ? 1 : 0);
        return count <= 0 ? 1 : (count + 2);
    }

    @Override
    public long getItemId(int position) {
        // Fixed rows fall back to the base implementation, which returns RecyclerView.NO_ID;
        // notification rows take the LockNotification hash code as their id.
        if (position == 0 || position == 1 || (isAdsEnabled() && position == 2)) {
            return super.getItemId(position);
        }
        if (notifications != null && !notifications.isEmpty()) {
            return getNotification(position).hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_TIME;
        } else if (position == 1) {
            return ITEM_TYPE_CLEAN_BUTTON;
        } else if (position == 2 && isAdsEnabled()) {
            return ITEM_TYPE_ADS;
        } else {
            LockNotification notification = getNotification(position);
            // Clearable, non-foreground notifications get ITEM_TYPE_CUSTOMIZE_VIEW; foreground or
            // non-clearable ones get ITEM_TYPE_REMOTE.
            if (notification.isClearable() && !notification.getForeground()) {
                return ITEM_TYPE_CUSTOMIZE_VIEW;
            } else {
                return ITEM_TYPE_REMOTE;
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // This clears the slide-deleted flag and, in subclasses, the card tag and shield state, so
        // a reused holder carries nothing from its last notification.
        if (holder instanceof NotificationBaseViewHolder) {
            ((NotificationBaseViewHolder) holder).resetState();
        }
    }

    private LockNotification getNotification(int position) {
        // The index drops the time and clean rows, plus the ad row while an ad is available. With
        // an ad, position 3 maps to index 0; without one, position 2 does. Ad availability is read
        // on every call, so a change in it shifts every index until the next refresh.
        return notifications.get(position - 2 - (isAdsEnabled() ? 1 : 0));
    }

    /**
     * 插入了新的通知
     */
    public void notifyInserted(int index) {
        // The index is only logged. Each notify method refreshes the whole list and relies on
        // stable ids to keep rows matched.
        LogUtils.warn("NotificationAdapter", "notifyInserted: " + index);
        notifyDataSetChanged();
    }

    /**
     * 全部删除
     */
    public void notifyAllRemoved(int index) {
        LogUtils.warn("NotificationAdapter", "removeAllNotification: " + index);
        notifyDataSetChanged();
    }

    /**
     * 单个删除
     */
    public void notifyRemoved(int index) {
        LogUtils.warn("NotificationAdapter", "notifyRemoved: " + index);
        notifyDataSetChanged();
    }

    /**
     * 改变状态
     */
    public void notifyChanged(int index) {
        LogUtils.warn("NotificationAdapter", "notifyChanged: " + index);
        notifyDataSetChanged();
    }

    /**
     * 移动
     */
    public void notifyMoved(int from, int to) {
        LogUtils.warn("NotificationAdapter", "notifyMove fromPosition: " + from + "; toPosition: " + to);
        notifyDataSetChanged();
    }

    private View createRemoteView(LockNotification notification) {
        RemoteViews remoteViews = notification.getRemoteViews();
        View remoteView = null;
        if (remoteViews != null) {
            // The throwaway parent gives apply() something to inflate against, and the returned
            // view is not attached to it.
            FrameLayout parent = new FrameLayout(context);
            // Any exception while applying or restyling falls back to the standard customize
            // layout.
            try {
                remoteView = remoteViews.apply(context, parent);
                remoteView.setBackground(null);
                // 第三方的应用需要换掉字体颜色和大小
                if (remoteView instanceof ViewGroup && isOtherPackage(notification.getKey())) {
                    applyTextStyle(remoteView);
                }
            } catch (Exception e) {
                // 防止加载错误
                remoteView = createCustomizeView(notification);
            }
        }
        // The result is null when the notification carries no RemoteViews.
        return remoteView;
    }

    private void applyTextStyle(View remoteView) {
        // The walk is depth first: nested groups recurse, and every leaf TextView gets the
        // lock-screen content color at 12sp. Other leaf views are left as they are.
        if (remoteView instanceof ViewGroup) {
            int childCount = ((ViewGroup) remoteView).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ((ViewGroup) remoteView).getChildAt(i);
                if (child instanceof ViewGroup) {
                    applyTextStyle(child);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(ContextCompat.getColor(LockApplication.getContext(), R.color.lock_notification_content));
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        }
    }

    /**
     * 远程View加载错误时,替换成标准View
     */
    private View createCustomizeView(LockNotification notification) {
        // It is inflated without a parent, so the root's XML layout params are dropped and the
        // minimum height is set in code instead.
        LockNotificationCustomizeLayout customizeLayout = (LockNotificationCustomizeLayout) layoutInflater.inflate(R.layout.lock_notifications_item_customize_layout, null);
        customizeLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.lock_notification_item_min_height));
        customizeLayout.setInformation(notification);
        return customizeLayout;
    }

    /**
     * 显示屏蔽的布局
     */
    private void showShieldLayout(final MessageCardView cardView, final RecyclerView.ViewHolder context) {
        // The card is reset even with no listener set, but the shield is only shown when there is
        // one, because its finish callback reports to that listener.
        cardView.reset();
        if (notificationsListener == null) {
            return;
        }
        Object tag = cardView.getTag();
        if (tag instanceof LockNotification) {
            // The context parameter here is the view holder, so onShieldDismissed receives the
            // row's itemView.
            cardView.showShield(((LockNotification)tag).getNotification(), new IShieldLayoutFinishListener() {
                @Override
                public void onFinish() {
                    notificationsListener.onShieldDismissed(context.itemView);
                }
            });
            this.shieldedCardRef = new WeakReference<>(cardView);
        }
    }

    public MessageCardView getShieldedCard() {
        return shieldedCardRef == null ? null : shieldedCardRef.get();
    }

    public void clearShieldedCard() {
        shieldedCardRef = null;
    }

    /**
     * 这里需要注意 0是时间  1是清理按钮
     * 1.时间
     * 2.清理按钮
     * 3.data.size
     */
    private NotificationCleanView createCleanView(ViewGroup parent) {
        // The view is inflated against the parent without attaching it, because RecyclerView
        // attaches item views itself.
        LinearLayout clearView = (LinearLayout) layoutInflater.inflate(R.layout.lock_notification_clean_button, parent, false);
        NotificationCleanView holder = new NotificationCleanView(clearView);
        holder.setCleanAllListener(cleanAllClickListener);
        return holder;
    }

    private NotificationTimeView createTimeView(ViewGroup parent) {
        TimeAndChargingView timeView = new TimeAndChargingView(context);
        timeView.setOrientation(LinearLayout.VERTICAL);
        timeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NotificationTimeView(timeView);
    }

    private boolean isAdsEnabled() {
        // This is queried on every call, so the row layout follows the manager's current state;
        // onAdBeanChanged triggers a full refresh.
        return NotificationAdsManager.getInstance().hasAd();
    }

    @Override
    public void onAdBeanChanged() {
        // The position 2 argument is only logged, and notifyChanged redraws every row.
        notifyChanged(2);
    }

    private boolean isOtherPackage(String key) {
        // Returns true when the notification key differs from this app's package name.
        String packageName = LockApplication.getContext().getPackageName();
        return !packageName.equals(key);
    }

    /**
     * Of these results, this adapter reads only the one from onNotificationDeleted, to decide
     * whether to clear the card tag.
     */
    public interface INotificationsListener {
        boolean onShieldDismissed(View view);
        boolean onNotificationOpened(LockNotification notification, int position);
        boolean onNotificationClicked(LockNotification notification, int position);
        boolean onNotificationDeleted(LockNotification notification, int position);
    }

    /**
     * The card calls this when its shield layout finishes, and the adapter forwards it as
     * onShieldDismissed.
     */
    public interface IShieldLayoutFinishListener {
        void onFinish();
    }
}
