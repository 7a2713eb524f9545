/*
 * Declares shared UI entry points: three dialog pops that each take a Cacheable, two accessors for
 * handler objects, and a factory for an install-event broadcast receiver handler.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.common.lib.intf.handler.IBroadcastReceiverHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Cacheable;
import app.protocol.Cancelable;
import app.protocol.Identifiable;

public interface ICommonUIProvider extends IModuleProvider {

    void popTipAutoResumeDialog(Cacheable paper);
    void popGprsDialog(Cacheable paper);
    void popNotNetworkDialog(Cacheable handler);

    Identifiable getGooglePlayTrigger();
    Cancelable getUserAccountProtocolHandler();

    IBroadcastReceiverHandler createInstallEventReceiverHandler();

}
