/*
 * Declares server access: toQuery and toBlockQuery calls that take a ServerData packet and a
 * PacketPayload handler, HTTP and zip channel accessors, address lookup by server type, relogin,
 * and a user agent string.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ServerUrls;
import app.protocol.HttpService;
import app.protocol.ConfigSource;
import app.protocol.PacketPayload;
import app.protocol.ServerData;
import app.protocol.StreamCodec;

public interface IServerProvider extends IModuleProvider {

    boolean toQuery(ServerData packet, PacketPayload handler);

    /**
     * This overload adds a long timeout and returns Object, while the other toBlockQuery has no
     * timeout and returns boolean.
     */
    Object toBlockQuery(ServerData packet, PacketPayload handler, long timeout);

    boolean toBlockQuery(ServerData packet, PacketPayload handler);

    HttpService getHttpService();

    StreamCodec getZipChannel();

    String[] getAddress(ServerUrls.ServerType servertype);

    @Deprecated
    boolean toQuery(ConfigSource metaSource);

    void relogin();

    String getDimensionUserAgent();
}
