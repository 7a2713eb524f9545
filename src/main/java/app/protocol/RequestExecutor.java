/*
 * Runs one request described by an HttpCodec and returns what the codec produces.
 */
package app.protocol;

public interface RequestExecutor {
    Object execute(HttpCodec codec);
}
