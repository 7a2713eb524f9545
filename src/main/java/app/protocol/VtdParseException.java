package app.protocol;

/**
 * An XML document could not be parsed.
 */
public class VtdParseException extends Exception {

    public VtdParseException(String message) {
        super(message);
    }

    public VtdParseException(Throwable cause) {
        super(cause);
    }

    public VtdParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
