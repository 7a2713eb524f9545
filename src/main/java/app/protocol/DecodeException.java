/*
 * Checked exception with an optional message; it extends Exception directly, not CodecException,
 * so CodecException handlers miss it.
 */
package app.protocol;

public class DecodeException extends Exception {
    public DecodeException () {
    }

    public DecodeException (String message) {
        super(message);
    }
}
