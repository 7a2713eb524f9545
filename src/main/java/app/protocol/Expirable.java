package app.protocol;

/**
 * Recording callback of the music hunter module (module not in this build).
 */
public interface Expirable {
}
