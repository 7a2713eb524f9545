package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.utils.LogUtils;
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

    /**
     * Glide target that puts the loaded drawable into imageView. imageView must be set before the load
     * completes.
     */
    static class DrawableTarget extends SimpleTarget {
        ImageView imageView;

        @Override public void onResourceReady(Object resource,
                GlideAnimation glideAnimation) {
            // The cast assumes the request loads a GlideDrawable. Any other resource type throws
            // ClassCastException.
            applyDrawable((GlideDrawable) resource, glideAnimation);
        }

        public void applyDrawable(GlideDrawable drawable,
                GlideAnimation<? super GlideDrawable> glideAnimation) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Glide listener for ad images. The show report is tied to the image finishing its load, not to
     * the view being attached. adBuild must be set before loading.
     */
    static class AdImageRequestListener implements RequestListener {
        String url;
        ANativeAdViewBuild adBuild;

        @Override public boolean onException(Exception e, Object uri, Target target,
                boolean loadFailed) {
            // The model is cast to Uri, so requests using this listener must load from a Uri.
            return onLoadFailed(e, (Uri)uri, target, loadFailed);
        }

        @Override
        public boolean onResourceReady(Object resource, Object uri, Target target,
                boolean loadFailed, boolean removed) {
            return onLoadReady((GlideDrawable)resource, (Uri)uri, target, loadFailed,
                    removed);
        }

        public boolean onLoadFailed(Exception e, Uri model,
                Target<GlideDrawable> target, boolean isFirstResource) {
            LogUtils.warn("adView", "-- onException: " + e);
            // Returning true tells Glide the failure is handled, so the target's error drawable is not
            // applied.
            return true;
        }

        public boolean onLoadReady(GlideDrawable resource, Uri model,
                Target<GlideDrawable> target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            LogUtils.warn("adView", "-- onResourceReady " + url);
            //进行曝光上报
            adBuild.reportShow();
            // Returning false lets Glide still deliver the drawable to the target after the show
            // report.
            return false;
        }
    }
}
