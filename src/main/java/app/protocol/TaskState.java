package app.protocol;

/**
 * A download task or group as the download module handles it: found by key or tag, started
 * (reset), paused (close), cancelled (release), acted on after a network change (findIndex), and
 * followed through listeners.
 */
public interface TaskState {

    String getKey();

    void setKey(String key);

    /** This task (or the child) whose tag is value, else null. */
    TaskState withValue(Object value);

    /** This task (or the child) whose key is name, else null. */
    TaskState withName(String name);

    boolean isActive();

    void reset();

    /** True for a single task whose download was opened; a group is not one. */
    default boolean isReady() {
        return false;
    }

    void release();

    void close();

    /** Acts on a change from the old to the new network type; returns the action taken. */
    int findIndex(int oldState, int newState);

    /** The progress in percent, or the refusal code (100 no space, 101 no key). */
    int getCount();

    boolean isBlank();

    boolean attachListener(DownloadListener listener);
}
