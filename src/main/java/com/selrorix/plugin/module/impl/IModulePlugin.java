package com.selrorix.plugin.module.impl;

/**
 * The plug-in package the SDK's modules were loaded from (set by a loader; none in this app).
 */
public interface IModulePlugin {

    String getApkPath();
}
