package com.norroro.weather.internet;

import android.content.Intent;
import android.util.Log;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.Current;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weather.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

/**
 * Observer form of the current-weather callbacks. city, requestId, language and requestUtil must
 * be set before subscribing, because every callback reads them.
 */
class ACCURequestUtil$2 implements Observer {
    City city;
    int requestId;
    String language;
    ACCURequestUtil requestUtil;

    @Override
    public void onSubscribe(Disposable d) {
        Log.d("","onSubscribe: ");
    }

    @Override
    public void onNext(Object o) {
        // Emissions must be JSONArray, or this cast throws.
        handleCurrentResponse((JSONArray) o);
    }

    public void handleCurrentResponse(JSONArray jsonArray){
        LogUtils.logInfo("Weather", "current weather onResponse ");
        Current entity = requestUtil.responseUtil.parseCurrent(city.getLocationKey(), jsonArray);
        // The 1 here is currentType, so this counts toward currentUpdateNum.
        requestUtil.processSuccessResponse(entity, requestId, language, 1);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.logError("Weather", "ACCURequestUtil.updateCurrnetWeather.onErrorResponse().");
        UpdateStatus.cityChanged = true;
        UpdateStatus.incrementCurrentNum();
        LogUtils.logInfo("Weather", "ACCURequestUtil.requestCurrentWeather.onErrorResponse(), updateCurrnetNum : %d", UpdateStatus.currentUpdateNum);

        // Same completion rule and broadcast as ACCURequestUtil.onCurrentWeather's error path, so
        // both paths finish an update round in the same way.
        if ((UpdateStatus.updateMode == 0)
                || (UpdateStatus.currentUpdateNum >= requestId)) {
            UpdateStatus.notifyUpdateIfReady(requestUtil.context, requestId, language);
        }
        String err = e.toString();
        LogUtils.logError("Weather", "requestCurrentWeather has an error response.error : %s", err);
        Intent intent = new Intent(
                "com.norroro.weather.action.WEATHER_BROADCAST");
        intent.setPackage(requestUtil.context.getPackageName());
        if (err != null && err.contains("TimeoutError")) {
            intent.putExtra(
                    "connect_timeout", true);
        } else {
            intent.putExtra(
                    "connect_faild", true);
        }
        WeatherApplication.getInstance().sendAppBroadcast(intent);
    }

    @Override
    public void onComplete() {
        Log.d(requestUtil.tag,"onComplete: ");
    }
}
