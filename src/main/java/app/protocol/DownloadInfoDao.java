/*
 * Contract for storing download tasks by key: delete, list and upsert.
 */
package app.protocol;

import java.util.List;

public interface DownloadInfoDao {
    int deleteByKey(String key);

    List<DownloadTaskData> queryAll();

    int updateOrInsert(DownloadTaskData data);
}
