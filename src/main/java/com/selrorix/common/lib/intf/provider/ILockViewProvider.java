/*
 * Declares a touch frame's create, get and destroy calls, plus two flags: whether the view is
 * showing and whether the current lock form is the magazine one.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Mergeable;

public interface ILockViewProvider extends IModuleProvider {

    Mergeable createTouchFrame();

    Mergeable getTouchFrame();

    void destroyTouchFrame();

    boolean isShowing();

    void setShowing(boolean showing);

    void setCrtLockForm(boolean isMagazine);

    boolean crtLockIsMagazine();
}
