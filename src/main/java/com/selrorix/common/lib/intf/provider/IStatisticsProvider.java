/*
 * Declares statistics collection: appending entries and ad module ids, building a list from a
 * file, sending that list or confirming its success, and sending UA data. The two String constants
 * are fixed key names.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.OrderedMap;

import java.util.List;

public interface IStatisticsProvider extends IModuleProvider {
    String HAS_NEW_IMPORT_UA = "has_new_import_ua";
    String HAS_NEW_UA_LEVEL = "has_new_ua_level";

    void append(OrderedMap statisticsEntry);

    void appendAD(String moduleId);

    List buildImagingFromFile();

    void sendCommonAndDeleteFile(List imageables);

    void sendSuccessCallBack(List imageables);

    boolean sendUAData();
}
