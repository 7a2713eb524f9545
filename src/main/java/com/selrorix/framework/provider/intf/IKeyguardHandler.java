package com.selrorix.framework.provider.intf;

/**
 * Keyguard hook of a third-party lock (keyguard module, not in this build).
 */
public interface IKeyguardHandler {
}
