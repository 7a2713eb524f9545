package com.selrorix.common.lib.intf.module;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.TypeEnums;

public interface INotificationModule extends IModuleProvider {
    /**
     * downloadType is an int, while downloadsize is the TypeEnums.DownloadType value.
     */
    void showDownloadingNotification(final int downloadType, final TypeEnums.DownloadType downloadsize, final boolean isRetrying);

    void cancelDownloadingNotification();

    void showDownloadFinishNotification(final String packagename);
}
