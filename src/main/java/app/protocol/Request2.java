package app.protocol;

/**
 * A request that builds its iq packet for a target and reads its reply.
 */
public interface Request2 extends ResponseParser {
}
