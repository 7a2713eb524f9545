package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;

/**
 * Worker thread that downloads the curtain ad image. url, imageView and viewBuild must be set
 * before start().
 */
class CurtainNativeViewBuild$1 extends Thread {
    String             url;
    ImageView          imageView;
    CurtainNativeViewBuild viewBuild;

    @Override public void run() {
        // A string that is not a valid URL makes loadBitmap return null, which leads to the
        // default image below.
        final Bitmap bitmap = viewBuild.loadBitmap(Uri.parse(url));
        LogUtils.debug("wh", "bitmap===" + bitmap);
        if (bitmap != null) {
            //图片地址加载成功,
            viewBuild.handler.post(new Runnable() {
                @Override public void run() {
                    imageView.setImageBitmap(bitmap);
                    viewBuild.imageLoadListener.onAdViewAttached(
                            (ViewGroup)viewBuild.getView());
                }
            });
        } else {
            //加载默认图片
            viewBuild.handler.post(new Runnable() {
                @Override public void run() {
                    imageView.setImageResource(R.drawable.ic_joy_big);
                    viewBuild.imageLoadListener.onAdImgLoaded();
                }
            });
        }
    }
}
