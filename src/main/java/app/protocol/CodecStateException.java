/*
 * CodecException subtype with the same two constructors, so callers can catch it separately.
 */
package app.protocol;

public class CodecStateException extends CodecException {
    public CodecStateException () {
    }

    public CodecStateException (String message) {
        super(message);
    }
}
