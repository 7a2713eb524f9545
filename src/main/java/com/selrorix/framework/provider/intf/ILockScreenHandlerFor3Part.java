package com.selrorix.framework.provider.intf;

/**
 * Lock-screen hook of a third-party lock (keyguard module, not in this build).
 */
public interface ILockScreenHandlerFor3Part {
}
