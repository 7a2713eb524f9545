/*
 * Shows the native ad as a swipeable MessageCardView row. The constructor inflates the ad card,
 * switches it to ad mode and installs a listener in which only a swipe dismissal does any work.
 * bindAd then fills the card with the ad view built by the manager, wires the more icon to reveal
 * a close button, and registers the container with the ad. Swiping the card away and tapping close
 * have the same effect: the close time is saved, the manager's current ad is cleared and an event
 * is logged.
 */
package com.ralsadex.joylockscreen.notification.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.notification.INotificationAdsBind;
import com.ralsadex.joylockscreen.notification.INotificationListener;
import com.ralsadex.joylockscreen.notification.NotificationAdsManager;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class NotificationAdsViewHolder extends NotificationBaseViewHolder implements NotificationAdBaseLayout.IClickOpenAdsListener {
    private ViewGroup adContainer;
    private INotificationAdsBind adsBinder;

    public NotificationAdsViewHolder(ViewGroup parent) {
        // createAdView is static because no instance method can run before the superclass
        // constructor returns.
        super(createAdView(parent));
        cardView.setAdMode();
        cardView.setNotificationListener(new INotificationListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onExpand() {

            }

            @Override
            public void onVisibilityChanged(boolean isDeleted) {
                LogUtils.warn("NotificationAds", "NotificationAds dismiss");
                setSlideDeleted(isDeleted);
                cardView.setTag(null);
                // 记录时间戳
                SpUtils.setNotificationAdsCloseTime(System.currentTimeMillis());
                NotificationAdsManager.getInstance().setCurrentAd(null);
                StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "delete_notification_ads");
            }

            @Override
            public void onCollapse() {
                LogUtils.warn("NotificationAds", "NotificationAds setting");
            }

            @Override
            public void onDismiss() {
                LogUtils.warn("NotificationAds", "NotificationAds openSetting");
            }
        });
    }

    static MessageCardView createAdView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(LockApplication.getContext());
        return (MessageCardView) inflater.inflate(R.layout.layout_messagecardview_ad, parent, false);
    }

    public void bindAd(NativeAdBean nativeAdBean) {
        nativeAdBean.getNativeAd().prepare();

        boolean bannerImage = false;

        bindAdView(bannerImage, nativeAdBean);
    }

    private void bindAdView(boolean isBannerImage, final NativeAdBean nativeAdBean) {
        adContainer = null;
        adsBinder = null;
        cardView.scheduleAutoHide();

        // The manager builds the content for this ad. The container is added to the card and later
        // registered with the ad.
        adContainer = (ViewGroup) NotificationAdsManager.createAdView(nativeAdBean);
        cardView.addContentView(adContainer);

        final ImageView moreIcon = (ImageView) cardView.findViewById(R.id.more_icon);
        final TextView adClose = (TextView) cardView.findViewById(R.id.ad_close);

        // Tapping the more icon only makes the close button visible.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adClose.setVisibility(View.VISIBLE);
            }
        });

        // This mirrors the swipe-dismiss path: it flags the holder, clears the tag, saves the
        // close time and drops the current ad.
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSlideDeleted(true);
                cardView.setTag(null);
                // 记录时间戳
                SpUtils.setNotificationAdsCloseTime(System.currentTimeMillis());
                NotificationAdsManager.getInstance().setCurrentAd(null);
                StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(), "delete_notification_ads");
            }
        });

        // Unregistering first detaches the ad from any view registered on an earlier bind, and
        // then the ad is tied to the new container.
        nativeAdBean.getNativeAd().unregisterView();
        nativeAdBean.getNativeAd().registerView(adContainer);
    }

    @Override
    void resetState() {
        // Clears the tag so a recycled ad card keeps no reference to a previous ad.
        super.resetState();
        if (cardView != null) {
            cardView.setTag(null);
        }
    }

    @Override
    public void onAdClicked() {

    }
}
