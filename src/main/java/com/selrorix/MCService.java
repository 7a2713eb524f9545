package com.selrorix;

import com.selrorix.common.lib.abs.AbstractModuleService;
import com.selrorix.common.lib.abs.AbstractServiceHandler;
import com.selrorix.common.lib.intf.handler.IServiceHandler;

public class MCService extends AbstractModuleService {

    @Override
    protected IServiceHandler createServiceHandler() {
        // Base behaviour only, so this service adds no handling of its own.
        return new AbstractServiceHandler() {
            // do nothing
        };
    }

}
