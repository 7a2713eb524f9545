package com.fenrovel.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.protocol.LockScreenController;

@RunWith(RobolectricTestRunner.class)
public class C2JavaFacadeTest {

    @Test
    public void engineActionsReachTheLockScreenController() {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenController controller = new LockScreenController(app);
        AtomicBoolean unlocked = new AtomicBoolean();
        controller.addUnlockListener(() -> unlocked.set(true));

        // the engine asks for the lock state
        IActionMap status = ActionCreator.createActionMap();
        status.setAction("get_status");
        IActionMap answer = (IActionMap) C2JavaFacade.getInstance().calljavaService("lock_screen", status);
        assertEquals("in", answer.getString("status", null));

        // the engine unlocks towards home
        IActionMap out = ActionCreator.createActionMap();
        out.setAction("out");
        out.put("target", ActionCreator.createStringAction("home"));
        C2JavaFacade.getInstance().calljavaService("lock_screen", out);
        // the unlock listeners ran; going home starts no other app
        assertTrue(unlocked.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewControllerHandsItsCallsToTheEngine() {
        LockScreenController controller = new LockScreenController(RuntimeEnvironment.getApplication());
        assertNotNull(controller.getRenderEngine());
        // queued for the engine until its GL thread runs
        controller.lockScreenIn();
        controller.pauseEngine();
        controller.resumeEngine();
    }
}
