package com.selrorix.common.lib.intf.handler;

/**
 * The work of an activity of the lockscreen module (module not in this build).
 */
public interface IActivityHandler {
}
