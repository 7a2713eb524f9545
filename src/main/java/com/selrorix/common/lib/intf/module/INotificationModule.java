/*
 * Declares the download notification calls: show one with a type, resource type and retry flag,
 * cancel it, and show a finished notice for a package name.
 */
package com.selrorix.common.lib.intf.module;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.EventAttributes;

public interface INotificationModule extends IModuleProvider {
    /**
     * downloadType is an int, while downloadsize is the EventAttributes.ResourceType value.
     */
    void showDownloadingNotification(final int downloadType, final EventAttributes.ResourceType downloadsize, final boolean isRetrying);

    void cancelDownloadingNotification();

    void showDownloadFinishNotification(final String packagename);
}
