package app.protocol;

/**
 * The parameters of one download request, as the download module reads them.
 */
public interface ParamBuilder {

    /** The file to fetch; its path is the task key. */
    FileInfo getItem();

    EventAttributes.ResourceType getKind();

    EventAttributes.Priority2 getBucket();

    /** A listener to attach at once, or null. */
    DownloadListener getRaw();

    /** A prepared task to use, or null for a new one. */
    Object getOwner();

    /** Auto resume. */
    boolean isFlagged();

    /** Restart when wifi connects. */
    boolean isEmpty();

    /** Restart when mobile data connects. */
    boolean isValid();

    /** Check the file hash. */
    boolean isDirty();

    /** Keep the task waiting for execution. */
    boolean isClosed();

    /** The description is the full save path. */
    boolean isPending();

    /** The save path given by the caller. */
    String getDescription();

    /** Pausable for execution. */
    boolean isDeleted();

    /** Flag: network bit mask. */
    int getCount();

    /** The task's tag (e.g. the content id). */
    String getTag();

    /** Download end time. */
    long getTimestamp();

    /** The statistics action name. */
    String getName();
}
