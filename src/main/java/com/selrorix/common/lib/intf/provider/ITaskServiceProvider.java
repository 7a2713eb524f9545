/*
 * Declares task service operations: executing, initializing or building an Intent from a
 * LaunchConfig, adding or removing tasks passed as plain Objects, registering task types,
 * signalling trigger types, and restarting a timer task.
 */
package com.selrorix.common.lib.intf.provider;

import android.content.ComponentName;
import android.content.Intent;

import com.selrorix.common.lib.intf.handler.IServiceHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.LaunchConfig;
import app.protocol.EventAttributes;

public interface ITaskServiceProvider extends IModuleProvider {
    ComponentName execute(final LaunchConfig config);

    void initSelrorixTask(final LaunchConfig config);

    Intent getSpecifiedIntent(final LaunchConfig config);

    IServiceHandler createTaskServiceHandler();

    void addTask(Object obj);

    void removeTask(Object obj);

    void signalTriggerType(EventAttributes.TriggerType type);

    void restartTimerTask();

    void regTask(final EventAttributes.TaskType type);

    void unregTask(final EventAttributes.TaskType type);
}
