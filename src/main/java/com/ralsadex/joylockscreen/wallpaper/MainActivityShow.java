/*
 * Shows the SDK's pictorial view full screen and, once contents arrive, changes the displayed
 * picture every two seconds through showMagazine. It registers as a data listener, requests
 * contents 300 ms after creation, and on destroy cancels queued picture changes and unregisters.
 */
package com.ralsadex.joylockscreen.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.joylockscreen.utils.StringUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSourceBeans;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.sdk.IPictorialDataListener;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivityShow extends Activity implements IPictorialDataListener {

    FrameLayout container;

    View pictorialView;

    String title = "";

    PictoriaSourceBeans shelfSourceBeans = null;

    List<PictorialData> pictorialList = new ArrayList<PictorialData>();

    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // getView may return null; the container then stays empty.
        pictorialView = PictorialSdkFacede.getView();

        PictorialSdkFacede.addDataListener(this);

        // Posted on the container rather than on handler, so removeCallbacksAndMessages in
        // onDestroy does not cancel this fetch.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                PictorialSdkFacede.obtainContents();
            }
        }, 300);

        if (pictorialView != null) {
            container.addView(pictorialView);
        }

        setContentView(container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows a fixed path with type "static" and id "a".
        PictorialSdkFacede.showMagazine("/sdcard/img_lockscreen_default.png", "static", "a");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
        PictorialSdkFacede.removeDataListener(this);
    }

    @Override
    public void onDataReceived(List<PictorialData> pictorialList) {
        this.pictorialList.clear();
        this.pictorialList.addAll(pictorialList);

        // Picture k is posted at k*2000 ms, so three items show at 2, 4 and 6 seconds; a new
        // delivery adds posts without removing earlier ones.
        int i = 1;
        for (final PictorialData data : this.pictorialList) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips items with no static part or a blank path, and resolves the path
                    // against the SDK cache directory.
                    if (null != data.staticX && !StringUtils.isBlank(data.staticX.path)) {
                        String path = PictorialSdkFacede.getCachePath() + File.separator + data.staticX.path;
                        PictorialSdkFacede.showMagazine(path, data.type, data.id);
                    }
                }
            }, i * 2000);

            i++;
        }
    }

    @Override
    public void onDataError(int errorCode) {
    }
}
