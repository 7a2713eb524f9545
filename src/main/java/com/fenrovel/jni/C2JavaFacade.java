/*
 * Singleton entry point that turns a named event and its optional data into a map and passes it to
 * the lock screen controller's callJava, returning that call's answer. One event name is rejected
 * outright, and data that is not a map is not supported. Any Throwable is logged and turns into a
 * null result.
 */
package com.fenrovel.jni;

import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.protocol.LockScreenControllerAccessor;
import app.protocol.LogModule;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

public class C2JavaFacade {
    private static Logger2 logger = LoggerFactory2.getLogger(C2JavaFacade.class);
    private static C2JavaFacade instance = null;

    private C2JavaFacade() {
    }

    public static C2JavaFacade getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance.
        synchronized (C2JavaFacade.class) {
            if (instance == null) {
                instance = new C2JavaFacade();
            }
            C2JavaFacade c2JavaFacade = instance;
            return c2JavaFacade;
        }
    }

    private final IAction doCallJavaService(IActionMap actionMap) {
        logger.debug("docallJavaService");
        return LockScreenControllerAccessor.getInstance().callJava(actionMap);
    }

    public IAction calljavaService(String eventName, IAction eventdata) {
        IAction ret = null;
        logger.debug("calljavaService[begin][key={}]", eventName);
        try {
            // This event is refused before any map is built, and null is returned.
            if ("wallpaper.ad.next".equals(eventName)) {
                logger.verboseWithAuthor(LogModule.beibei, "calljavaService[end][not support]");
                return ret;
            }
            IActionMap ds = null;
            // With no data, a fresh map carrying only the event name is sent.
            if (eventdata == null) {
                ds = ActionCreator.createActionMap();
                ds.setEvent(eventName);
                ret = doCallJavaService(ds);
                logger.debug("calljavaService[end][action=null]");
                return ret;
            } else if ((eventdata instanceof IActionMap)) {
                // The caller's own map is changed and sent; with the ActionMap in this document,
                // setEvent keeps an event the map already has.
                ds = (IActionMap) eventdata;
                ds.setEvent(eventName);
                ret = doCallJavaService(ds);
                logger.debug("calljavaService[end]");
                return ret;
            } else {
                logger.verboseWithAuthor(LogModule.beibei, "calljavaService[end][not support]");
                return ret;
            }
        } catch (Throwable th) {
            logger.verboseWithAuthor(LogModule.beibei, th);
        }
        return ret;
    }
}
