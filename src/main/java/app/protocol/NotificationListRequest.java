/*
 * Describes the notification list request, with constant routing under host "application" and path
 * "jabber:iq:application", and holds a list and a time string.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class NotificationListRequest extends ServerData {

    /**
     * The list starts empty, and time starts null. The alias names are "notificationList" and
     * "time".
     */
    @FieldAlias(name = "notificationList")
    private List notifications = new ArrayList();
    @FieldAlias(name = "time")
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

    /**
     * Returns 1, whereas most requests here return 0.
     */
    @Override
    public int getPort() {
        return 1;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_notification_list;
    }
}
