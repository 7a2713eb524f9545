package com.ralsadex.joylockscreen;

import android.app.Application;
import android.content.Intent;

import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.monitor.AppMonitorPublishMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    @After
    public void tearDown() throws Exception {
        LockTestSupport.reset();
    }

    @Test
    public void screenOffDoesNotLockWhileSwitchedOffOrSuspended() throws Exception {
        Application app = LockTestSupport.start(false);
        LockTestSupport.startLockService();
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        assertNull(LockTestSupport.lockWindow(app));
        assertFalse(LockManager.getInstance().isLocked());

        LockScreenFacade.getInstance().setLockEnabled(true);
        LockManager.getInstance().setSuspended(true);
        LockTestSupport.broadcast(app, Intent.ACTION_SCREEN_OFF);
        assertNull(LockTestSupport.lockWindow(app));

        LockManager.getInstance().setSuspended(false);
        assertNotNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void bootStartsLockServiceAndPutsUpTheLock() throws Exception {
        Application app = LockTestSupport.start(true);
        shadowOf(app).clearStartedServices();
        new BootBecomeNoisy().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        LockTestSupport.idle();

        List<String> started = new ArrayList<>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(LockService.class.getName()));
        assertNotNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void joyLockScreenBinderReportsTheSwitch() throws Exception {
        Application app = LockTestSupport.start(true);
        IJoyLockScreen service = IJoyLockScreen.Stub.asInterface(
                Robolectric.buildService(JoyLockScreenService.class).create().get().onBind(new Intent()));
        assertTrue(service.isJoyLockScreenRunning());
        LockScreenFacade.getInstance().setLockEnabled(false);
        assertFalse(service.isJoyLockScreenRunning());
    }

    @Test
    public void lockStaysHiddenUntilEveryFlagIsRemoved() throws Exception {
        Application app = LockTestSupport.start(true);
        LockManager manager = LockManager.getInstance();
        manager.setPaused(false);
        manager.addFlag(2);
        manager.addFlag(4);
        assertNull(LockTestSupport.lockWindow(app));

        manager.removeFlag(4);
        assertNull(LockTestSupport.lockWindow(app));

        manager.removeFlag(2);
        assertNotNull(LockTestSupport.lockWindow(app));
    }

    @Test
    public void unlockWithoutLockSucceedsAtOnceAndLeavingWatchedAppLocksAgain() throws Exception {
        Application app = LockTestSupport.start(true);
        final boolean[] result = new boolean[1];
        LockManager.getInstance().unlock(new IUnlockResultCallBack() {
            @Override
            public void onUnlockSuccess() {
                result[0] = true;
            }

            @Override
            public void onUnlockFailed() {
            }

            @Override
            public void onUnlockCancelled() {
            }
        });
        assertTrue(result[0]);

        EventbusCenter.getInstance().post(new AppMonitorPublishMsg(true));
        assertNotNull(LockTestSupport.lockWindow(app));
        assertTrue(LockManager.getInstance().isLocked());
    }
}
