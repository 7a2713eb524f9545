/*
 * Static registry of modules keyed by the name each module returns from module(), together with a
 * single plugin slot that is set and read through its accessors.
 */
package com.selrorix.plugin.module;

import com.selrorix.plugin.module.impl.IModulePlugin;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleFactory {
    private static final String TAG = "ModuleFactory";

    private static IModulePlugin modulePlugin;
    private static ConcurrentHashMap moduleMap = new ConcurrentHashMap();

    public static IModulePlugin getModulePlugin() {
        return modulePlugin;
    }

    public static void setModulePlugin(IModulePlugin plugin) {
        modulePlugin = plugin;
    }

    public static void initModule(IModule module) {
        // A name already present makes registration throw RuntimeException, so each name can be
        // registered only once.
        if (moduleMap.containsKey(module.module())) {
            throw new RuntimeException();
        } else {
            moduleMap.put(module.module(), module);
        }
    }

    public static IModule getModule(String module) {
        IModule result = null;
        result = getAbsoluteModule(module);
        // A registered module whose isExist returns false is hidden from this lookup, while
        // getAbsoluteModule still returns it.
        if (result != null && !result.isExist()) {
            result = null;
        }
        return result;
    }

    public static IModule getAbsoluteModule(String module) {
        // Returns null for an unregistered name; ConcurrentHashMap.get throws NullPointerException
        // if the name itself is null.
        return (IModule) moduleMap.get(module);
    }

    public static IResModule getResModule() {
        // The cast throws ClassCastException if the module registered under "res" is not an
        // IResModule.
        return (IResModule) getModule("res");
    }
}
