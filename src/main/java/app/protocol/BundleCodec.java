package app.protocol;

/**
 * IPC wrapper of the wallpaper service and keyguard modules (modules not in this build).
 */
public interface BundleCodec {
}
