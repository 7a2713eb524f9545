/*
 * Combines the push module and module provider contracts, adding no members.
 */
package com.selrorix.component.push.intf;

import com.selrorix.common.lib.intf.module.IPushModule;
import com.selrorix.framework.provider.intf.IModuleProvider;

public interface IPushProvider extends IPushModule, IModuleProvider {

}
