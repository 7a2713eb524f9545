package app.protocol;

/**
 * One download item (not a group) whose progress events a task dispatches, named by its id.
 */
public interface TimedItem {

    String getId();

    EventAttributes.ResourceType getType();
}
