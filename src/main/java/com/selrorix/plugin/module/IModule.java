/*
 * Contract for a named module that reports whether it exists, plus two shared constants.
 */
package com.selrorix.plugin.module;

public interface IModule {
    String PACKAGE_MODULE = "com.selrorix.plugin.module";

    String module();

    boolean isExist();

    int PLUGIN_VERSION = 140;
}
