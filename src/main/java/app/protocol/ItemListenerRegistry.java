package app.protocol;

/**
 * A group that download items join and leave.
 */
public interface ItemListenerRegistry {

    void addListener(TimedItem item);

    void removeListener(TimedItem item);

    /** Reports that an item was added; true when the group acted on it. */
    boolean dispatchAdd();
}
