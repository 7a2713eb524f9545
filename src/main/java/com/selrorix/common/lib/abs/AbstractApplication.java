package com.selrorix.common.lib.abs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.IApplication;

import app.protocol.FeatureStatus;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base application that merges module lists from subclass hooks and an optional delegate, then
 * registers itself with AppContext.
 */
public abstract class AbstractApplication extends Application implements IApplication {
    private Logger log = LoggerFactory.getLoggerByClass(AbstractApplication.class);

    @Override
    public PackageManager getPackageManager() {
        log.debug("getPackageManager");
        return super.getPackageManager();
    }

    @Override
    public String getProduct() {
        // Returns null while no delegate is set, which is the case after onCreate.
        if (null != delegate) {
            return delegate.getProduct();
        }
        return null;
    }

    /**
     * The default hooks return null, which enable and disable treat as an empty list.
     */
    protected FeatureStatus[] getDisabledModules() {
        return null;
    }

    protected FeatureStatus[] getEnabledModules() {
        return null;
    }

    @Override
    public String[] enable() {
        List<String> modules = new ArrayList<String>();
        FeatureStatus[] enables = getEnabledModules();
        if (null != enables) {
            for (FeatureStatus enable : enables) {
                modules.add(enable.name());
            }
        }

        // Subclass modules come first, then the delegate's names; duplicates are kept.
        if (null != delegate) {
            String[] names = delegate.enable();
            if (null != names) {
                Collections.addAll(modules, names);
            }
        }

        return modules.toArray(new String[0]);
    }

    @Override
    public String[] disable() {
        List<String> modules = new ArrayList<String>();
        FeatureStatus[] disables = getDisabledModules();
        if (null != disables) {
            for (FeatureStatus disable : disables) {
                modules.add(disable.name());
            }
        }

        if (null != delegate) {
            String[] names = delegate.disable();
            if (null != names) {
                Collections.addAll(modules, names);
            }
        }

        return modules.toArray(new String[0]);
    }

    private IApplication delegate;

    @Override
    public void buildApplication(Context context, IApplication delegate) {
        this.delegate = delegate;
        String packageName = context.getPackageName();
        // This branch is empty, so the package name has no effect on setup.
        if (packageName.equals("com.android.systemui")) {
        }
        AppContext.init(context, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A null delegate, so product and delegate module names stay empty unless buildApplication
        // is called again.
        buildApplication(getApplicationContext(), null);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        log.warn("onTrimMemory level:{}", level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        log.warn("onTerminate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        log.warn("onLowMemory");
    }

    /**
     * Final, so the status module is always marked present before a subclass's enableModules runs.
     */
    @Override
    public final void initModule() {
        IModuleProvider.ModuleType.status.setExists(true);
        log.info("{} getPackageResourcePath:{}", AppContext.getContext(), AppContext.getContext().getPackageResourcePath());
        IStatusProvider.ProcessType processType = AppContext.getStatusProvider().getProcessType();
        enableModules(processType);
    }

    public abstract void enableModules(IStatusProvider.ProcessType processType);
}
