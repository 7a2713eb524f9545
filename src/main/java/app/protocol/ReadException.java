/*
 * CodecException subtype, a sibling of WriteException, with an optional message.
 */
package app.protocol;

public class ReadException extends CodecException {
    public ReadException () {
    }

    public ReadException (String message) {
        super(message);
    }
}
