package app.protocol;

/**
 * Handles the pushes of one content type.
 */
public interface Sessionable {

    PushConstants.ContentType getTimeType();

    /** Acts on a push message of this type. */
    void handleMessage(PushMessageData message);
}
