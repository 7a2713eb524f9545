/*
 * Declares keyguard services: an IPC codec, handlers for third-party lock and unlock modules, a
 * keyguard handler, creation of a dynamic view from an XML name, and unread SMS and missed-call
 * counts.
 */
package com.selrorix.common.lib.intf.provider;

import android.content.Context;

import com.selrorix.dynamic.engine.ext.engine.ISelrorixDynamicView;
import com.selrorix.framework.provider.intf.IKeyguardHandler;
import com.selrorix.framework.provider.intf.ILockScreenHandlerFor3Part;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.plugin.module.IUnlockHandlerFor3Part;

import app.protocol.BundleCodec;

public interface IKeyguardProvider extends IModuleProvider {

    BundleCodec getIPCWrapper();

    /**
     * 第三方模块提供的锁屏处理接口
     */
    ILockScreenHandlerFor3Part getLockScreenHandlerFor3Part();

    /**
     * 第三方模块提供的解锁处理接口
     */
    IUnlockHandlerFor3Part getUnlockHandlerFor3Part();

    /**
     * Takes an unlock handler as its argument, unlike the no-argument getter above it.
     */
    void createUnlockHandlerFor3Part(IUnlockHandlerFor3Part unlockHandlerFor3Part);

    IKeyguardHandler getKeyguardHandler();

    /**
     * Both the argument and the result are plain Object, selected by a method-name string, so type
     * mismatches only appear at run time as cast failures.
     */
    Object handleCoverApp(Object object, String method);

    ISelrorixDynamicView createDynamicView(Context context, String xmlName);

    int getKeyguardUnreadSmsNum();

    int getKeyguardMissCallNum();
}
