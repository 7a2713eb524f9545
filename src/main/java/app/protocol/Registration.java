package app.protocol;

import com.selrorix.common.lib.intf.module.IPushModule;
import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * Registers the device with the server once: the registration request goes to the iq server and
 * the uid and password of the reply are kept by InitStateManager as the user's account, and the
 * push module sends the first statistics.
 */
public class Registration {

    private static final Logger log = LoggerFactory.getLoggerByClass(Registration.class);

    /** The new user id, or null when the server gave none. */
    public static String register() {
        String[] addresses = AppContext.getServerProvider().getAddress(ServerUrls.ServerType.java_server);
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        RegisterHandler handler = new RegisterHandler("jabber:iq:register");
        TreeNode packet = (TreeNode) handler.resolve("register." + AppContext.getStatusProvider().getHost());
        try {
            ResponseData response = new HttpSender2().postBytes(addresses[0] + "?channelid="
                    + AppContext.getStatusProvider().getChannel(), CodecUtil.encodeUtf8(packet.getId()));
            if (response.getStatusCode() != 200 || response.getBody() == null) {
                log.warn("register status {}", response.getStatusCode());
                return null;
            }
            AuthInfo account = handler.parseRegister(new SettingsStore(XmlDocument.parse(response.getBody())));
            if (account == null) {
                return null;
            }
            new InitStateManager().saveAccount(account.getAccessToken(), account.getRefreshToken());
            // the first statistics go up now, not with the daily alarm
            IPushModule push = (IPushModule) IModuleProvider.ModuleType.push.getProvider(IPushModule.class);
            push.sendUAWhenRegister();
            return account.getAccessToken();
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, "register failed", e);
            return null;
        }
    }
}
