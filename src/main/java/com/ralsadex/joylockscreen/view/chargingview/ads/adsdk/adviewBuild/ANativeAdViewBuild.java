package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.view.chargingview.ads.NativeAdBean;

/**
 * Base for the ad view builders. It owns one container view and sends a click through unlock
 * before the ad is dismissed. Subclasses supply the show and click reports.
 */
public abstract class ANativeAdViewBuild {

    protected Context context;
    private ViewGroup container;

    public ANativeAdViewBuild(Context context) {
        this.context = context;
        // The container is created once per builder, so buildView and getView always hand out the
        // same instance.
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The arguments are not used here and the shared container is returned as it is. Subclasses
     * that need content must override this.
     */
    public ViewGroup buildView(@NonNull NativeAdBean adNativeData, @LayoutRes int AdLayout) {
        return container;
    }

    public View getView() {
        return container;
    }


    /**
     * The click is reported before unlock is requested, so it is counted even when the unlock
     * later fails or is cancelled.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View clickedView) {
            //进行上报
            reportClick();
            //触发解锁
            LockManager.getInstance().unlock(new IUnlockResultCallBack() {
                @Override
                public void onUnlockSuccess() {
                    //解锁成功, 然后执行点击事件
                    Object object = clickedView.getTag();
                    // A click is replayed only when the clicked view carries a tag. Without a tag
                    // the ad is still dismissed.
                    if (object != null) {
                        View view = (View) object;
                        View unlockView = targetView != null ? targetView : view;
                        unlockView.callOnClick();
                    }
                    //广告移除
                    onAdDismissed();
                }

                @Override
                public void onUnlockFailed() {
                    // The call is qualified with the outer class because this callback has a
                    // method of the same name. Without the qualifier it would call itself.
                    ANativeAdViewBuild.this.onUnlockFailed();
                }

                @Override
                public void onUnlockCancelled() {
                    ANativeAdViewBuild.this.onUnlockCancelled();
                }
            });
        }
    };


    /**
     * 广告包裹视图内部的子view(如果不为null), 解锁成功会调用重放是点击事件
     */
    private View targetView;


    /**
     * 广告消失
     */
    protected void onAdDismissed() {

    }

    /**
     * 解锁失败
     */
    protected void onUnlockFailed() {

    }

    /**
     * 解锁被中断
     */
    protected void onUnlockCancelled() {

    }

    /**
     * 广告显示上报
     */
    protected abstract void reportShow();

    /**
     * 广告点击上报
     */
    protected abstract void reportClick();

}
