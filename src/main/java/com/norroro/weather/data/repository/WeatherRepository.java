package com.norroro.weather.data.repository;

import com.norroro.weather.bean.WeatherSet;

/**
 * Keeps the last loaded WeatherSet for the UI. Writes to the city table mark the cache dirty, so
 * the next read loads again from the local source.
 */
public class WeatherRepository implements WeatherDataSource {

    private static WeatherRepository instance;

    private final WeatherDataSource localDataSource;

    private WeatherSet cachedWeathers;

    private boolean cacheDirty = true;

    private boolean dataChanged;

    public static synchronized WeatherRepository getInstance(WeatherDataSource localDataSource) {
        if (instance == null) {
            instance = new WeatherRepository(localDataSource);
        }
        return instance;
    }

    private WeatherRepository(WeatherDataSource localDataSource) {
        this.localDataSource = localDataSource;
    }

    public synchronized void setCacheDirty(boolean cacheDirty) {
        this.cacheDirty = cacheDirty;
    }

    public synchronized void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Reloads the cache from the local source when forced or when it is dirty.
     */
    public void refreshWeather(boolean force) {
        synchronized (this) {
            if (force) {
                cacheDirty = true;
            }
            if (!cacheDirty) {
                return;
            }
        }
        getWeathers(new GetWeathersCallBack() {
            @Override
            public void onWeathersLoaded(WeatherSet weathers) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void getWeathers(final GetWeathersCallBack callBack) {
        WeatherSet cached;
        synchronized (this) {
            cached = cacheDirty ? null : cachedWeathers;
        }
        if (cached != null) {
            callBack.onWeathersLoaded(cached);
            return;
        }
        localDataSource.getWeathers(new GetWeathersCallBack() {
            @Override
            public void onWeathersLoaded(WeatherSet weathers) {
                synchronized (WeatherRepository.this) {
                    cachedWeathers = weathers;
                    cacheDirty = false;
                    dataChanged = false;
                }
                callBack.onWeathersLoaded(weathers);
            }

            @Override
            public void onError(String message) {
                synchronized (WeatherRepository.this) {
                    cachedWeathers = null;
                }
                callBack.onError(message);
            }
        });
    }
}
