/*
 * Adapts the SelrorixMagazine SDK to IPictorialSdk. init resolves a cache directory and hands the
 * SDK that path and a main-looper Handler. The SDK then reports its state through message codes: a
 * bind failure is only logged, and a bind success marks the adapter ready, registers the shelf
 * sync and starts the update task through the facade. Download results are parsed from a JSON
 * "values" string and passed to every registered listener, either as data or as error code 0. The
 * remaining methods forward directly to the SDK singleton, apart from JSON parsing in getSources.
 */
package com.ralsadex.joylockscreen.wallpaper.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonParseException;
import com.meldevo.sdk.magazine.SelrorixMagazine;
import com.ralsadex.joylockscreen.utils.JSONParserUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSource;
import com.ralsadex.joylockscreen.wallpaper.bean.PictoriaSourceBeans;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialDataBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over SelrorixMagazine. SDK results arrive as Handler messages on the main looper, so
 * listener callbacks here always run on the main thread.
 */
public class SelrorixPictorialSdkImpl implements IPictorialSdk {

    /**
     * Created in the constructor so it already exists when init passes it to the SDK.
     */
    private Handler handler = null;

    /**
     * Listeners are iterated on the main thread inside handleMessage, while add and remove run on
     * the caller's thread.
     */
    private List<IPictorialDataListener> dataListeners = new ArrayList<>(2);

    /**
     * Stays empty until init runs, so getCachePath returns an empty string before then.
     */
    private String cachePath = "";

    /**
     * Set only by the bind-success message and never cleared here.
     */
    private boolean ready = false;

    @Override
    public boolean isReady() {
        return ready;
    }

    public SelrorixPictorialSdkImpl() {

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // The meaning of each code follows its log text: 3003 is bind failure, 1003 is
                // bind success, 1001 is download success and 2001 is an empty download.
                switch (msg.what) {
                    case 3003:
                        LogUtils.error("sdk_selrorix", "=====================>sdk bind service init failure");

                        break;
                    case 1003:
                        LogUtils.error("sdk_selrorix", "=====================>sdk bind service init success");
                        // Marks ready first, then registers the shelf sync, then starts the update
                        // task through the facade, which passes the proxy's switch check.
                        ready = true;
                        PictorialShelfControl.getInstance().register();
                        PictorialSdkFacede.startUpdateTask();
                        break;
                    case 1001:
                        LogUtils.error("sdk_selrorix", "====================>sdk download_success");
                        LogUtils.error("sdk_selrorix", "刚刚触发了主动更新杂志，并且已经下载好了 杂志请再次获取杂志");
                        // values stays "" when the message carries no Bundle, and parsing is then
                        // skipped.
                        String values = "";
                        Bundle data = msg.getData();
                        if (data != null) {
                            values = data.getString("values");
                        }
                        LogUtils.error("sdk_selrorix", "values =" + values);
                        PictorialDataBeans pictorialBean = null;
                        if (!TextUtils.isEmpty(values)) {
                            try {
                                // If the JSON does not parse, the exception is logged and
                                // pictorialBean stays null, which leaves the list empty.
                                pictorialBean = JSONParserUtil.fromJson(values, PictorialDataBeans.class);
                            } catch (JsonParseException e) {
                                LogUtils.error("sdk_selrorix", "JsonParse PictorialDataBeans error");
                            }
                        }
                        List<PictorialData> pictorialDatas = new ArrayList<>(2);
                        if (pictorialBean != null) {
                            if (pictorialBean.getData() != null) {
                                pictorialDatas.addAll(pictorialBean.getData().getList());
                            }
                        }
                        for (IPictorialDataListener listener : dataListeners) {
                            if (listener != null) {
                                // This tests the Bundle, not the parsed list. A Bundle with no
                                // keys produces onDataError(0), while a Bundle whose "values"
                                // string is missing or does not parse still produces
                                // onDataReceived with an empty list.
                                if (data.isEmpty()) {
                                    listener.onDataError(0);
                                    continue;
                                }
                                LogUtils.error("sdk_selrorix", "obtionDataSuccess listener = " + listener);
                                LogUtils.error("sdk_selrorix", "obtionDataSuccess:datas.size=" + pictorialDatas.size());
                                listener.onDataReceived(pictorialDatas);
                            }
                        }
                        break;
                    case 2001:
                        LogUtils.error("sdk_selrorix", "====================>sdk download_empty");
                        // An empty download sends onDataError(0) to each non-null listener, and no
                        // list is passed.
                        for (IPictorialDataListener listener : dataListeners) {
                            if (listener != null) {
                                listener.onDataError(0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    public void init(Context context) {

        Log.d("sdk_selrorix", "====================>initSdk");
        try {
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable; any throwable is caught, so init continues with the fallback.
            File extra = context.getApplicationContext().getExternalFilesDir(null);
            if (extra != null) {
                cachePath = extra.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cachePath)) {
            // Falls back to the internal files directory when no external path was obtained.
            cachePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        // Uses the application context so the SDK does not hold an activity. Passing the handler
        // is what makes later SDK results arrive in handleMessage.
        SelrorixMagazine.getInstance().init(context.getApplicationContext(), handler, cachePath);
    }

    @Override
    public View getView() {
        return SelrorixMagazine.getInstance().getMagazineView();
    }

    @Override
    public void showMagazine2(String magazineId, String magazineType, String pos) {

        // Dynamic magazines are shown as static resources as well
        SelrorixMagazine.ResType realResType = SelrorixMagazine.ResType.STATIC;

        if ("dynamic".equals(magazineType)) {
            realResType = SelrorixMagazine.ResType.STATIC;
        }
        SelrorixMagazine.getInstance().showMagazine();
        SelrorixMagazine.getInstance().setMagazineData(magazineId, realResType, pos);
    }

    @Override
    public String getCachePath() {
        return cachePath;
    }

    @Override
    public boolean setUpdateFlag(int updateFlag) {
        return SelrorixMagazine.getInstance().setSelrorixMagazineUpdateFlag(updateFlag);
    }

    @Override
    public void obtainContents() {
        LogUtils.error("sdk_selrorix", "obtainContent()");
        // The returned content is only logged; listeners are notified only through handler
        // messages.
        String content = SelrorixMagazine.getInstance().obtainSelrorixMagazineContents();
        LogUtils.error("sdk_selrorix", "contents=" + content);
    }

    @Override
    public void addDataListener(IPictorialDataListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // message.
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    @Override
    public void removeDataListener(IPictorialDataListener listener) {
        // Removing a listener that is not in the list leaves the list unchanged.
        dataListeners.remove(listener);
    }

    @Override
    public List<PictoriaSource> getSources() {
        // Always returns a non-null list, which is empty when the SDK string is blank, fails to
        // parse or has no data.
        List<PictoriaSource> result = new ArrayList<>();
        String sources = SelrorixMagazine.getInstance().obtainSelrorixMagazineSources();
        PictoriaSourceBeans sourceBean = null;
        if (!TextUtils.isEmpty(sources)) {
            try {
                sourceBean = JSONParserUtil.fromJson(sources, PictoriaSourceBeans.class);
            } catch (JsonParseException e) {
                LogUtils.error("sdk_selrorix", "JsonParse PictoriaSource error");
            }
        }
        if (sourceBean != null) {
            if (sourceBean.getData() != null) {
                result.addAll(sourceBean.getData().getList());
            }
        }
        return result;
    }

    @Override
    public boolean subscribeSource2(String id, int isSubscribed) {
        LogUtils.debug("0906", "SelrorixPictorialSdkImpl:subscribeSource()" + id);
        return SelrorixMagazine.getInstance().subscribeSelrorixMagazineSource(id, isSubscribed);
    }

    @Override
    public boolean startUpdateTask() {
        return SelrorixMagazine.getInstance().startSelrorixMagazineUpdateTask();
    }

    @Override
    public boolean stopUpdateTask() {
        return SelrorixMagazine.getInstance().stopSelrorixMagazineUpdateTask();
    }

    @Override
    public boolean notifySyncContent(String params) {
        return SelrorixMagazine.getInstance().notifySelrorixMagazineSyncContent(params);
    }

    @Override
    public List<String> getShelfMagazineIds() {
        // The SDK result is returned unchanged; the shelf sync checks it for null and empty before
        // use.
        return SelrorixMagazine.getInstance().queryShelfMagazineId();
    }
}
