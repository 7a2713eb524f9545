/*
 * Declares push handling, where content handlers are fetched by PushConstants.ContentType and
 * passed in through initContentHandler, and sendUAWhenRegister is a separate no-argument call.
 */
package com.selrorix.common.lib.intf.module;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Sessionable;
import app.protocol.PushConstants;

public interface IPushModule extends IModuleProvider {
    /**
     * Content handlers are looked up by EventAttributes.ModuleType.
     */
    Sessionable getContentHandler(PushConstants.ContentType type);

    void initContentHandler(Sessionable contentHandler);

    void sendUAWhenRegister();
}
