/*
 * Stream element handler: the constructor passes stream:stream to ResponseHandler, and toString
 * returns a fixed self-closed stream element carrying the client and stream namespaces and version
 * 1.0.
 */
package app.protocol;

public class StreamHeader extends ResponseHandler {

    private final static byte[] rawBytes = {104, 116, 116, 112, 58, 47, 47, 101, 116, 104, 101, 114, 120, 46, 106, 97, 98, 98, 101, 114, 46, 111, 114, 103, 47, 115, 116, 114, 101, 97, 109, 115};

    public StreamHeader() {
        super("stream:stream");
    }

    public String toString() {
        return "<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\" />";
    }
}
