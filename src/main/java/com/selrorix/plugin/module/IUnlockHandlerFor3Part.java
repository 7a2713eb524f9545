package com.selrorix.plugin.module;

/**
 * Unlock hook of a third-party lock (keyguard module, not in this build).
 */
public interface IUnlockHandlerFor3Part {
}
