/*
 * Answers the loader's queries by delegating channel, credentials, version and service control to
 * the LockServiceManager instance, and returns fixed values for everything else. invoke lets a
 * proxy route interface calls to these methods reflectively. Each interface method routed this way
 * therefore needs a method with the same signature declared on this class.
 */
package com.selrorix.magazine.vendor.operation;

import com.selrorix.AService;

import app.protocol.ReflectionInvoker;
import app.protocol.LockServiceManager;

import java.lang.reflect.Method;

import org.github.loader.intf.IOperationCallback;

public class OperationCommon implements IOperationCallback {
    @Override
    public String getChannelID() {
        // String concatenation converts the manager's channel ID to text.
        return LockServiceManager.getInstance().getChannelId() + "";
    }

    @Override
    public String[] getUidAndPassword() {
        return LockServiceManager.getInstance().getUidAndPassword();
    }

    @Override
    public String getSoftVersion() {
        return LockServiceManager.getInstance().getSoftVersion();
    }

    @Override
    public boolean releaseService() {
        LockServiceManager.getInstance().releaseService();
        // Returns true without checking what the manager call did; blockService below behaves the
        // same way.
        return true;
    }

    @Override
    public boolean blockService() {
        LockServiceManager.getInstance().blockService();
        return true;
    }

    @Override
    public String getWallpaperId() {
        // The wallpaper and lock screen IDs are both fixed at "0".
        return "0";
    }

    @Override
    public String getLockScreenId() {
        return "0";
    }

    @Override
    public String getServiceName() {
        // The fully qualified class name of AService is reported as the service name.
        return AService.class.getName();
    }

    @Override
    public boolean falseLockScreenIsShowing() {
        return false;
    }

    /**
     * Finds a method with the same name and parameter types declared on this class itself,
     * inherited ones excluded. If lookup or the call fails, the return type's value from
     * ReflectionInvoker.defaultValue is returned instead of throwing.
     */
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        Object result;
        Method targetMethod;
        try {
            targetMethod = this.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
            // An exception thrown inside the target method arrives wrapped in
            // InvocationTargetException and is caught by the same handler, so the caller receives
            // the default value rather than the error.
            result = targetMethod.invoke(this, objects);
        } catch (Exception e) {
            result = ReflectionInvoker.defaultValue(method.getReturnType());
        }
        return result;
    }
}
