package com.selrorix.common.lib.intf.module;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Sessionable;
import app.protocol.TypeEnums;

public interface IPushModule extends IModuleProvider {
    /**
     * Content handlers are looked up by TypeEnums.ModuleType.
     */
    Sessionable getContentHandler(TypeEnums.ModuleType type);

    void initContentHandler(Sessionable contentHandler);

    void sendUAWhenRegister();
}
