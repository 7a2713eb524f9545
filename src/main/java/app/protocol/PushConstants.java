package app.protocol;

/**
 * What the push server can announce; each content type has one handler in the push module.
 */
public class PushConstants {

    public static enum ContentType {
        /** A new switch list: module and feature switches to apply. */
        switch_list
    }
}
