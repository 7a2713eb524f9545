package app.protocol;

import java.util.List;

/**
 * The magazine content table as the magazine DAO uses it.
 */
public interface ItemStore {

    List queryAll();

    List queryDownloading();

    boolean insertAll(List contents);

    boolean deleteAll(List ids);

    boolean deleteOld();

    int getCount();

    boolean isDownloading(String id);

    boolean updateDownloading(String id, int flag);

    boolean updateExist(String id);

    boolean updateContentState(String id, int flag);

    boolean markFileWritten(String id);

    boolean delete3(String id);

    void clear();
}
