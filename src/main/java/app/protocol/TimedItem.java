package app.protocol;

/**
 * One download item whose progress events a task dispatches.
 */
public interface TimedItem {
}
