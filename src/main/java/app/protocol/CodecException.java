/*
 * Base checked exception, with or without a message, that CodecStateException, ReadException and
 * WriteException extend.
 */
package app.protocol;

public class CodecException extends Exception {
    public CodecException () {
    }

    public CodecException (String message) {
        super(message);
    }
}
