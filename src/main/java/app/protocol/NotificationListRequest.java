package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Port 1, unlike most requests here, which use 0; time starts null.
 */
public class NotificationListRequest extends SourcePacket {

    /**
     * The wire name "notificationList" differs from the field name notifications.
     */
    @ProtocolField(name = "notificationList")
    private List notifications = new ArrayList();
    @ProtocolField(name = "time")
    private String time = null;

    @Override
    public String getHost() {
        return "application";
    }

    @Override
    public String getPath() {
        return "jabber:iq:application";
    }

    @Override
    public String getToken() {
        return "simple:notification:list";
    }

    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public ProtocolType getKind() {
        return ProtocolType.simple_notification_list;
    }
}
