package com.selrorix;

import com.selrorix.common.lib.abs.AbstractModuleService;
import com.selrorix.common.lib.intf.handler.IServiceHandler;

import app.protocol.AppContext;

public class TService extends AbstractModuleService {

    @Override
    protected IServiceHandler createServiceHandler() {
        // The handler is supplied by the task service provider from AppContext.
        return AppContext.getTaskServiceProvider().createTaskServiceHandler();
    }

}
