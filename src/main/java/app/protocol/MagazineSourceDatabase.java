package app.protocol;

import java.util.List;

/**
 * The magazine source table: sources with their type, preview, enabled and subscribed state.
 */
public interface MagazineSourceDatabase {

    List queryAll();

    boolean insertAll(List sources);

    int updateEnable(String sourceId, boolean enable);

    /** Sets the source's subscription (true subscribes). */
    int updateDeleteState(String sourceId, boolean subscribe);
}
