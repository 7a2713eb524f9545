package app.protocol;

/**
 * A reply packet or protocol document could not be read.
 */
public class ProtocolException extends VtdParseException {

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
