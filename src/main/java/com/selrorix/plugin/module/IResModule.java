package com.selrorix.plugin.module;

/**
 * The "res" module: packaged resources of a plug-in (none registered in this app).
 */
public interface IResModule extends IModule {
}
