package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target that puts the loaded drawable into imageView. imageView must be set before the load
 * completes.
 */
class ANativeAdViewBuild$2 extends SimpleTarget {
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
