package com.ralsadex.joylockscreen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.LockView;
import com.ralsadex.joylockscreen.wallpaper.LockViewMsg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;

import stubserver.LockConfigApi;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up the lock library the way its host does, and reads the lock window.
 */
final class LockTestSupport {
    private static StubServer configServer;

    private LockTestSupport() {
    }

    /**
     * Starts the library for this test's application, as its host does, with the lock switched
     * on or off.
     */
    static Application start(boolean enabled) throws Exception {
        // the daily config fetch goes to the stub lock-config server
        if (configServer == null) {
            configServer = new StubServer();
            new LockConfigApi().register(configServer);
            configServer.start();
            System.setProperty("joylockscreen.http.baseurl", configServer.url());
        }
        // the native graphics runtime must load on the main thread before the library's
        // workers decode the wallpaper
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.copyPixelsToBuffer(ByteBuffer.allocate(4));
        probe.recycle();
        Application app = RuntimeEnvironment.getApplication();
        reset();
        LockApplication.getInstance().init(app, false);
        idle();
        SpUtils.setEnableJoy(app, enabled);
        return app;
    }

    /**
     * Singletons outlive a test in the same sandbox: the lock manager goes back to its first
     * state and its lock view leaves the bus.
     */
    static void reset() throws Exception {
        LockManager manager = LockManager.getInstance();
        Field view = LockManager.class.getDeclaredField("lockView");
        view.setAccessible(true);
        if (view.get(manager) != null) {
            EventbusCenter.getInstance().unregister(LockViewMsg.class, (LockView) view.get(manager));
        }
        for (String name : new String[]{"lockView", "batteryUpdater"}) {
            set(manager, name, null);
        }
        for (String name : new String[]{"attached", "locked", "paused", "suspended"}) {
            set(manager, name, false);
        }
        set(manager, "flags", 0);
    }

    static ServiceController<LockService> startLockService() {
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        idle();
        return controller;
    }

    static void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The LockView in the app's windows, or null when no lock window is up.
     */
    static LockView lockWindow(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View view : shadow.getViews()) {
            if (view instanceof LockView) {
                return (LockView) view;
            }
        }
        return null;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
