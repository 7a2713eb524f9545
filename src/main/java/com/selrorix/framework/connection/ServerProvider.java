/*
 * Routes server queries through a send service, but only while this module is enabled and the
 * status provider reports a network. The public overloads wrap ServerData and a listener into a
 * SourcePacketMeta. They then pass it to one of two private helpers, which fill in a default
 * timeout and server type and call the blocking or async send. onCreate builds the send and front
 * services that queries, relogin and getAddress use. The remaining methods return a user agent or
 * fresh sender and codec instances.
 */
package com.selrorix.framework.connection;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IServerProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ConfigSource;
import app.protocol.FrontService;
import app.protocol.GzipCodec;
import app.protocol.HttpService;
import app.protocol.HttpService2;
import app.protocol.HttpSender2;
import app.protocol.PacketPayload;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.AppContext;
import app.protocol.SendService;
import app.protocol.ServerData;
import app.protocol.ServerUrls;
import app.protocol.SourcePacketMeta;
import app.protocol.StreamCodec;
import app.protocol.UserAgents;

public class ServerProvider extends AbstractModuleProvider implements IServerProvider {
    private Logger log;
    /**
     * Set in onCreate; queries and relogin reach it only while canInternet holds.
     */
    private SendService httpService;
    private FrontService frontService;

    public ServerProvider() {
        this.log = LoggerFactory.getLoggerByClass(ServerProvider.class);
    }

    /**
     * True only when this module is enabled and the status provider's checkNetwork passes.
     * Queries, relogin and getAddress all check this first, so a disabled module or a lost network
     * gives null, false or a skipped call rather than a send.
     */
    private boolean canInternet() {
        boolean canInternet = false;
        if (this.isEnable() && AppContext.getStatusProvider().checkNetwork()) {
            canInternet = true;
        }
        return canInternet;
    }

    /**
     * Blocking path: a timeout of 0 becomes 20000 ms and a null type becomes java_server before
     * blockSend. Returns null when offline or when the send throws; the exception is only logged.
     */
    private Object toBlockQuery(ConfigSource packetMeta, ServerData.ServerType serverType, long timeout) {
        Object result = null;
        try {
            this.log.info("toQuery {}", packetMeta);
            if (this.canInternet()) {
                if (timeout == 0L) {
                    timeout = 20000L;
                }

                if (serverType == null) {
                    serverType = ServerData.ServerType.java_server;
                }

                result = this.httpService.blockSend(packetMeta, timeout, serverType);
            }
        } catch (Exception e) {
            this.log.errorAuthored(LogTag.nibaogang, e);
        }

        return result;
    }

    /**
     * Async counterpart with the same defaults, returning asyncSend's boolean. It gives false when
     * offline or on exception, and the log line runs before the try even when offline.
     */
    private boolean toQuery(ConfigSource packetMeta, ServerData.ServerType serverType, long timeout) {
        boolean result = false;
        this.log.info("toQuery {}", packetMeta);

        try {
            if (this.canInternet()) {
                if (timeout == 0L) {
                    timeout = 20000L;
                }

                if (serverType == null) {
                    serverType = ServerData.ServerType.java_server;
                }

                result = this.httpService.asyncSend(packetMeta, timeout, serverType);
            }
        } catch (Exception e) {
            this.log.errorAuthored(LogTag.nibaogang, e);
        }

        return result;
    }

    @Override
    public String[] getAddress(ServerUrls.ServerType urlType) {
        // Null, not an empty array, when offline.
        return this.canInternet() ? this.frontService.getAddress(urlType) : null;
    }

    @Override
    public String getDimensionUserAgent() {
        return UserAgents.getUserAgent(AppContext.getContext());
    }

    @Override
    public HttpService getHttpService() {
        // Each call builds a new sender, so callers never share one.
        return new HttpSender2();
    }

    @Override
    public StreamCodec getZipChannel() {
        return new GzipCodec();
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.server;
    }

    @Override
    protected void onCreate() {
        // Both services exist only after onCreate has run.
        this.httpService = new HttpService2();
        this.frontService = new FrontService();
        this.log.info("onCreate");
    }

    @Override
    public void relogin() {
        // Flushes the send service only when online; offline the call does nothing.
        if (this.canInternet()) {
            this.httpService.flush();
        }

    }

    @Override
    public Object toBlockQuery(ServerData serverData, PacketPayload listener, long timeout) {
        // The listener travels as the packet meta's payload, and the server type comes from
        // serverData, so the helper defaults it only when it is null.
        SourcePacketMeta packetMeta = new SourcePacketMeta(serverData);
        packetMeta.setPayload(listener);
        return this.toBlockQuery(packetMeta, serverData.getServerType(), timeout);
    }

    @Override
    public boolean toBlockQuery(ServerData serverData, PacketPayload listener) {
        // Passes 20000 explicitly, equal to the default. Only a Boolean result counts; null from
        // offline or error, or any other type, gives false.
        Object result = this.toBlockQuery(serverData, listener, 20000L);
        return result instanceof Boolean ? ((Boolean)result).booleanValue() : false;
    }

    @Override
    public boolean toQuery(ServerData serverData, PacketPayload listener) {
        SourcePacketMeta packetMeta = new SourcePacketMeta(serverData);
        packetMeta.setPayload(listener);
        // A timeout of 0 here turns into the 20000 ms default inside the helper.
        return this.toQuery(packetMeta, serverData.getServerType(), 0L);
    }

    @Override
    public boolean toQuery(ConfigSource packetMeta) {
        // With no server type given, the helper uses java_server.
        return this.toQuery(packetMeta, (ServerData.ServerType)null, 0L);
    }
}
