package com.norroro.weather;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.norroro.weather.bean.City;
import com.norroro.weather.data.UpdateStatus;
import com.norroro.weathercommon.thread.AbstractThreadPool;
import com.norroro.weathercommon.thread.SingleThreadPool;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WeatherApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the weather data jobs: the stub weather server, fresh process-wide singletons
 * for each test's application, a recorder of the app's broadcasts and a wait that runs the main
 * looper (Volley delivers there).
 */
public final class WeatherTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public final WeatherApi api;
    public final List<Intent> broadcasts = new ArrayList<>();
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

    public WeatherTestSupport(String... actions) throws Exception {
        resetSingletons();
        server = new StubServer();
        api = WeatherApi.register(server);
        server.start();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (broadcasts) {
                    broadcasts.add(intent);
                }
            }
        }, filter);
    }

    /**
     * Stops what the test started, so none of it lands in a later test: waits for the app's own
     * threads (their blocking requests need the queue and the main looper), cancels the requests
     * still queued and stops the queue, the server and its settings.
     */
    public void stop() {
        try {
            await(() -> !appThreadRunning() && poolDone(), 30000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RequestQueue queue = ((WeatherApplication) app).getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("weather.api.url");
        System.clearProperty("weather.time.url");
        System.clearProperty("weather.geocoder.url");
    }

    /** Runs the saves queued on the app's single pool thread; true once they are done. */
    private static boolean poolDone() {
        try {
            SingleThreadPool.getInstance();
            AbstractThreadPool.executor.submit(() -> { }).get();
            return true;
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a thread started during the test still runs the project's code. */
    private boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (threadsBefore.contains(entry.getKey())) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (!frame.getClassName().matches("(java|javax|jdk|sun|android|androidx|dalvik|libcore|org|com\\.sun|com\\.android|stubserver)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until condition holds or timeoutMs passes; returns the condition. */
    public boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public Intent broadcast(String action, String extra) {
        synchronized (broadcasts) {
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction()) && (extra == null || intent.hasExtra(extra))) {
                    return intent;
                }
            }
        }
        return null;
    }

    public int rows(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    public City saveCity(String key, String name) {
        City city = new City(key);
        city.setCityName(name);
        city.setLatitude("0");
        city.setLongitude("0");
        city.save(app);
        return city;
    }

    /** The singletons hold the application of the test that built them. */
    private static void resetSingletons() throws Exception {
        UpdateStatus.reset();
        UpdateStatus.multiCity = false;
        Class<?> holder = Class.forName("com.norroro.weather.data.DataManager$DataManagerHolder");
        Constructor<?> constructor = Class.forName("com.norroro.weather.data.DataManager").getDeclaredConstructor();
        constructor.setAccessible(true);
        set(holder, "instance", constructor.newInstance());
        set(Class.forName("com.norroro.weather.util.LocateHelp"), "instance", null);
        set(Class.forName("com.norroro.weather.data.repository.WeatherRepository"), "instance", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
