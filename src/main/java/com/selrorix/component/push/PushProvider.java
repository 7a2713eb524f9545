/*
 * Registers the push module. On creation it sets up the push database, starts three push tasks
 * through the task service, and registers one content handler. Content handlers sit in a static
 * map keyed by the content type each handler reports, so registration is shared by the whole
 * process. Lookups fail hard for unknown types, so a type must be registered before anything asks
 * for it.
 */
package com.selrorix.component.push;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.component.push.database.PushDBHelper;
import com.selrorix.component.push.intf.IPushProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.AppContext;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.PushConstants;
import app.protocol.PushMessageListener;
import app.protocol.PushMessageTask;
import app.protocol.Sessionable;
import app.protocol.SwitchListHandler;
import app.protocol.UaTimerSendTask;

import java.util.concurrent.ConcurrentHashMap;

public class PushProvider extends AbstractModuleProvider implements IPushProvider {

    private static Logger log = LoggerFactory.getLoggerByClass(PushProvider.class);
    // 保存Handler的集合
    private static ConcurrentHashMap contentHandlerMap = new ConcurrentHashMap();

    private void initPushTask() {
        log.debug("initPushTask");
        AppContext.getTaskServiceProvider().initSelrorixTask(new PushMessageListener());
        AppContext.getTaskServiceProvider().initSelrorixTask(new PushMessageTask());
        AppContext.getTaskServiceProvider().initSelrorixTask(new UaTimerSendTask());
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.push;
    }

    @Override
    public void onCreate() {
        AppContext.getDatabaseProvider().initDB(PushDBHelper.DB_NAME, PushDBHelper.class);
        initPushTask();
        initContentHandler(new SwitchListHandler());
    }

    @Override
    public void initContentHandler(Sessionable contentHandler) {
        PushConstants.ContentType type = contentHandler.getTimeType();
        // A second handler for the same type throws instead of replacing the first, so a second
        // onCreate in the same process fails here on the SwitchListHandler's type.
        if (contentHandlerMap.containsKey(type)) {
            throw new RuntimeException();
        }
        contentHandlerMap.put(type, contentHandler);
        log.info("put module name:{},handler:{}", type, contentHandler);
    }

    @Override
    public Sessionable getContentHandler(PushConstants.ContentType pushContentType) {
        log.info("getContentHandler pushContentType = {}", pushContentType);
        Sessionable handler = (Sessionable) contentHandlerMap.get(pushContentType);
        // There is no fallback: an unregistered type throws, so callers must only ask for types
        // registered through initContentHandler.
        if (handler == null) {
            throw new RuntimeException();
        }
        return handler;
    }

    @Override
    public void sendUAWhenRegister() {
        log.debug("sendUAWhenRegister");
        // Runs a one-off send flagged as coming from registration, through execute rather than
        // initSelrorixTask.
        AppContext.getTaskServiceProvider().execute(new UaTimerSendTask().setFromRegister(true));
    }
}
