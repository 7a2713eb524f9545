package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.net.Uri;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Glide listener for ad images. The show report is tied to the image finishing its load, not to
 * the view being attached. adBuild must be set before loading.
 */
class ANativeAdViewBuild$3 implements RequestListener {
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
