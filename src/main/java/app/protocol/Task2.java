package app.protocol;

/**
 * A single download (not a group), named by its id.
 */
public interface Task2 extends TimedItem {

    String getId();
}
