package com.selrorix;

import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.AppContext;

public class FenrovelApplication extends AbstractApplication {
    @Override
    public String[] enable() {
        // This fixed list replaces the base merge, so getEnabledModules and the delegate are not
        // consulted.
        return new String[] {
            "magazine_overseas",};
    }

    @Override
    public String[] disable() {
        return new String[] {
            "render_show_status",
            "log",
            "dev_statistic",
            "stage_push_convenience",};
    }

    @Override
    public void enableModules(IStatusProvider.ProcessType appType) {
        // Every module listed here is turned on whatever process type is passed in.
        AppContext.checkModule(IModuleProvider.ModuleType.task_service, true);
        AppContext.checkModule(IModuleProvider.ModuleType.statistics, true);
        AppContext.checkModule(IModuleProvider.ModuleType.document, true);
        AppContext.checkModule(IModuleProvider.ModuleType.database, true);
        AppContext.checkModule(IModuleProvider.ModuleType.server, true);
        AppContext.checkModule(IModuleProvider.ModuleType.status, true);
        AppContext.checkModule(IModuleProvider.ModuleType.new_download, true);
        AppContext.checkModule(IModuleProvider.ModuleType.magazine_common, true);
        AppContext.checkModule(IModuleProvider.ModuleType.push, true);
    }
}
