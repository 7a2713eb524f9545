/*
 * Declares event reporting under either a string category or an EventType, both with EventParams2
 * values, plus page reporting by path.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.EventParams2;
import app.protocol.EventType;

public interface IGoogleStatisticsProvider extends IModuleProvider {

    void statistics(String category, EventParams2 eventParam);

    void statistics(EventType event, EventParams2 eventParam);

    void statisticsPage(String path);

}
