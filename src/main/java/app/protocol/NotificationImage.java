package app.protocol;

/**
 * The image of a notification entry. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class NotificationImage extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.notification_image;
    }
}
