package app.protocol;

/**
 * Told when the network type changes.
 */
public interface NetworkListener {

    boolean onNetworkChanged(int previous, int current);
}
