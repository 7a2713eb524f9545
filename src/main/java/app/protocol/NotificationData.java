package app.protocol;

/**
 * A notification entry. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class NotificationData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.notification;
    }
}
