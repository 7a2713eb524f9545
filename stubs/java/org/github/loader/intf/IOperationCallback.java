// Stand-in for the plug-in loader's callback interface (org.github.loader, not served by a registry): what a loader asks of the SDK.
package org.github.loader.intf;

import java.lang.reflect.InvocationHandler;

public interface IOperationCallback extends InvocationHandler {

    String getChannelID();

    String[] getUidAndPassword();

    String getSoftVersion();

    boolean releaseService();

    boolean blockService();

    String getWallpaperId();

    String getLockScreenId();

    String getServiceName();

    boolean falseLockScreenIsShowing();
}
