/*
 * CodecException subtype, a sibling of ReadException, with an optional message.
 */
package app.protocol;

public class WriteException extends CodecException {
    public WriteException () {
    }

    public WriteException (String message) {
        super(message);
    }
}
