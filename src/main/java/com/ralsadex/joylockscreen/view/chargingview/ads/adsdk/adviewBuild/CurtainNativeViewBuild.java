package com.ralsadex.joylockscreen.view.chargingview.ads.adsdk.adviewBuild;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.AdsCallActionEvent;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdImgLoadedReady;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

/**
 * Builder for the curtain ad. Its image is fetched on a worker thread and results are posted
 * through handler, so handler and imageLoadListener must be set before loading starts.
 */
public class CurtainNativeViewBuild extends ANativeAdViewBuild {
    Handler                 handler;
    IAdImgLoadedReady imageLoadListener;


    /**
     * This is a blocking network call and must run off the main thread. It returns null on an IO
     * failure, on a malformed URL, or when the bytes do not decode to an image.
     */
    final Bitmap loadBitmap(Uri url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url1 = new URL(url.toString());
            connection = (HttpURLConnection)url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    @Override protected void reportShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime",  AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null, ReportData.CURTAIN_AD_BUSINESS_SHOW_TIMES,map);

    }

    /**
     * The listener is notified first. If imageLoadListener is null this throws, and neither the
     * event nor the statistic is sent.
     */
    @Override protected void reportClick() {
        LogUtils.debug("wh", "onClick" + imageLoadListener);
        imageLoadListener.onAdImgReady();
        EventbusCenter.getInstance().post(AdsCallActionEvent.newInstance());

        HashMap<String, String> map = new HashMap<>();
        map.put("appVersion", AppUtil.getVersionName());
        map.put("Country", AppUtil.getSimCountryIso3());
        map.put("currentTime", AppUtil.formatDateTime(new Date(System.currentTimeMillis())));
        StatisticsWrapper.getInstance().onEvent(null,ReportData.EVENT_CURTAIN_CLICK_AD ,map );

    }

    protected CurtainNativeViewBuild() {
        super(null);
    }

    /**
     * Worker thread that downloads the curtain ad image. url, imageView and viewBuild must be set
     * before start().
     */
    static class ImageLoadThread extends Thread {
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
}
