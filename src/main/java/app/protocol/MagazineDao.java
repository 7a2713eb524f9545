/*
 * Reads and writes the magazine tables (content, per-content client state, sources and source
 * types) through the database provider, and checks and deletes the matching files on disk. Each
 * method fetches its table from AppContext.getDatabaseProvider() on every call and returns false
 * or null when that table is unavailable, so no table handle is kept between calls. The download
 * path runs getContentsToDownload, which resolves a FileInfo for each stored row with getFileData,
 * tests it on disk through canDownload and wraps accepted rows with buildDownloadData. canDownload
 * also rewrites a row's content state as a side effect. updateDatabase applies a server content
 * list to the tables and the disk, while updateMagazineSource and mergeSourcesWithTypes store and
 * rebuild the link between sources and their types.
 */
package app.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MagazineDao {

    /**
     * The only instance field; every table is looked up again inside each method.
     */
    private Logger logger = LoggerFactory.getLoggerByClass(getClass());

    /**
     * Writes setState into the content row for dataId. canDownload passes 0 when a stored file
     * fails verification, and 1 when the file verifies but the row's exist flag is not true.
     * Returns false when the content table is unavailable, otherwise whatever updateContentState
     * reports.
     */
    public boolean setContentState(String dataId, int setState) {
        boolean result = false;
        MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_content);
        if (magazineContentDatabase != null) {
            result = magazineContentDatabase.updateContentState(dataId, setState);
        }
        return result;
    }

    /**
     * Stores a server list of source types together with their sources. typeList must be non-null
     * and hold only MagazineSourceTypeData, since each element is cast. Sources from all types are
     * flattened into one list, and each one points at a fresh type object that carries only the
     * type id. Returns false at once if either table is unavailable, otherwise true only when both
     * insertAll calls succeed.
     */
    public boolean updateMagazineSource(List typeList) {
        boolean result = false;
        MagazineSourceTypeDatabase magazineTypeDatabase = (MagazineSourceTypeDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_source_type);
        MagazineSourceDatabase magazineSourceDatabase = (MagazineSourceDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_source);

        if (magazineTypeDatabase != null && magazineSourceDatabase != null) {
            boolean insertTypeResult;
            boolean insertSourceResult;
            // Collects the sources of every type so the source table gets a single insertAll after
            // the loop.
            List<MagazineSourceData> sourceList = new ArrayList<MagazineSourceData>();
            for (Object value : typeList) {
                MagazineSourceTypeData typeData = (MagazineSourceTypeData) value;
                List<MagazineSourceData> sourceDataList = typeData.getSourceList();
                // A type with no source list adds no sources, but it is still checked for being
                // disabled and still inserted with the others.
                if (sourceDataList != null) {
                    // One stub per type, shared by all of that type's sources, so each stored
                    // source refers to its type by id alone.
                    MagazineSourceTypeData relateTypeData = new MagazineSourceTypeData();
                    String type = typeData.getId();
                    relateTypeData.setId(type);
                    for (MagazineSourceData sourceData : sourceDataList) {
                        // Null entries are skipped, so they never reach insertAll.
                        if (sourceData != null) {
                            String enable = sourceData.getEnabled();
                            String sourceId = sourceData.getId();
                            logger.debug("[magazine_down_content] [updateMagazineSource] [enable:{} sourceId:{}]",
                                    enable, sourceId);
                            sourceData.setTypeData(relateTypeData);
                            sourceList.add(sourceData);
                        }
                    }
                }
                // The disable pass runs inside the loop, before either insertAll, so it only
                // changes source rows that were stored by an earlier update.
                boolean isTypeEnable = StringUtils2.isTrue(typeData.getEnabled());
                if (!isTypeEnable) {
                    disableSourcesByType(typeData, magazineSourceDatabase);
                }
            }
            // Both inserts run even when the first one fails; only the combined result is
            // returned.
            insertTypeResult = magazineTypeDatabase.insertAll(typeList);
            insertSourceResult = magazineSourceDatabase.insertAll(sourceList);

            result = insertTypeResult && insertSourceResult;
        }
        return result;
    }

    /**
     * Sets enable to false on every stored source whose type id equals the id of typeData. It
     * scans the whole source table rather than querying by type. Each stored source must carry
     * type data, because getTypeData().getId() is read without a check. Nothing happens when
     * either argument is null or when the query returns null.
     */
    private void disableSourcesByType(MagazineSourceTypeData typeData, MagazineSourceDatabase database) {
        if (typeData != null && database != null) {
            List<MagazineSourceData> list = database.queryAll();
            if (list != null) {
                for (MagazineSourceData sourceData : list) {
                    String type = typeData.getId();
                    String sourceType = sourceData.getTypeData().getId();
                    if (type.equals(sourceType)) {
                        database.updateEnable(sourceData.getId(), false);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when idList is non-empty and isExist holds for every id; a null or empty
     * set gives false. Example: for {a, b} where only a is stored, the result is true & false =
     * false. The &= operator does not short-circuit, so every id is still queried after the first
     * miss.
     */
    public boolean checkContentsExist(Set<String> idList) {
        boolean exist = false;
        MagazineContentDatabase database = (MagazineContentDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_content);
        if (database != null && idList != null && !idList.isEmpty()) {
            exist = true;
            for (String id : idList) {
                exist &= database.isExist(id);
            }
        }
        return exist;
    }

    /**
     * Builds the list of content items that need downloading. Returns null when the content table
     * is unavailable or has no rows, and otherwise a list that may be empty. Each row must pass
     * three guards (non-null, non-empty id, non-empty type), then canDownload decides from the
     * row's file entry and the disk. Because canDownload updates content states, this call also
     * rewrites the stored state of each row it checks.
     */
    public List getContentsToDownload(boolean isManually) {
        logger.info("[magazine_down_content] [prepare download] [start======>]");
        List retList = null;
        MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_content);
        if (magazineContentDatabase == null) {
            return null;
        } else {
            List allMagazineData = magazineContentDatabase.queryAll();
            if (allMagazineData == null || allMagazineData.isEmpty()) {
                return null;
            }
            logger.debug("[magazine_down_content] [getAllMagazineContents] [size:{}]", allMagazineData.size());
            retList = new ArrayList<MagazineDownloadData>();
            logger.debug("[magazine_down_content] [prepare download] [start] [size:{}]", allMagazineData.size());
            for (Object aAllMagazineData : allMagazineData) {
                MagazineContentData contentData = (MagazineContentData) aAllMagazineData;
                if (contentData == null) {
                    logger.warn("[magazine_down_content] [prepare download] contentData is null continue");
                    continue;
                }
                String id = contentData.getId();
                // Both id and type are needed to resolve the file entry and to fill the download
                // entry, so a row missing either is skipped.
                if (TextUtils.isEmpty(id)) {
                    logger.warn("[magazine_down_content] [prepare download] [id:{}] contentData is null continue", id);
                    continue;
                }
                String type = contentData.getType();
                if (TextUtils.isEmpty(type)) {
                    logger.warn("[magazine_down_content] [prepare download] [id:{} type:{}] contentData is null " +
                            "continue", id, type);
                    continue;
                }
                String endDate = contentData.getTimeEnd();
                // An end time that parseLongOrDefault cannot parse falls back to Long.MAX_VALUE,
                // the latest possible value; a text of "42" gives 42.
                long l = StringUtils2.parseLongOrDefault(endDate, Long.MAX_VALUE);
                // The downloading flag is only copied into the download entry, so a row that is
                // already downloading can still be returned.
                boolean isDownloading = magazineContentDatabase.isDownloading(id);
                logger.debug("[magazine_down_content] [prepare download] [id:{}] [isDownloading:{}]", id,
                        isDownloading);
                // A null entry here makes canDownload reject the row.
                FileInfo file = getFileData(contentData, type);
                boolean isFileNull = (file == null);
                logger.debug("[magazine_down_content] [prepare download] [id:{}] [type:{}] [file is null:{}]", id,
                        type, isFileNull);
                boolean isCanDownload = canDownload(contentData, id, type, file, isManually, isDownloading);

                logger.debug("[magazine_down_content] [prepare download] [id:{}] [canDownload:{}]", id, isCanDownload);
                if (isCanDownload) {
                    MagazineDownloadData downloadData = buildDownloadData(contentData, id, type, l, file, isDownloading);
                    retList.add(downloadData);
                }
            }
            logger.info("[magazine_down_content] [prepare download] [end<==========download size:{}] ", retList
                    .size());
        }
        return retList;
    }

    /**
     * Resolves the file entry for a content row of the given type through
     * MagazineFileUtils.getMagazineEntry. Download preparation and initMagazineContents both use
     * this, so they share one lookup.
     */
    public FileInfo getFileData(MagazineContentData contentData, String type) {
        return MagazineFileUtils.getMagazineEntry(contentData, type);
    }

    /**
     * Copies what a downloader needs into a MagazineDownloadData. The path is set only when file
     * is non-null. The download file is always the row's dynamic file, whatever the type. The
     * download id is filled only when the row has a download task attached.
     */
    private MagazineDownloadData buildDownloadData(MagazineContentData magazineContentData, String id,
                                                   String type, long dateL,
                                                   FileInfo file, boolean isDownloading) {
        DownloadTaskData downloadData = magazineContentData.getDownloadData();
        MagazineDownloadData data = new MagazineDownloadData();
        if (file != null) {
            data.setFileData(file);
            String path = file.getPath();
            data.setPath(path);
        }
        data.setMagazineId(id);
        data.setMagazineType(type);
        data.setDownloadEndTime(dateL);
        data.setDownloading(isDownloading);
        // The network flag is the value MagazineFileUtils.prepareDownload returns for this row.
        data.setNetWorkFlag(MagazineFileUtils.prepareDownload(magazineContentData));
        data.setDownloadFile(magazineContentData.getDynamicFile());
        if (downloadData != null) {
            String downloadId = downloadData.getDownloadId();
            data.setDownloadId(downloadId);
        }
        logger.info("[magazine_down_content] [prepare download] [magazineDownloadData:{}]", data);
        return data;
    }

    /**
     * Decides each row from the file on disk. No file entry gives false. An absent file gives
     * true. A present file that fails verification sets content state 0 and gives true. A present
     * file that verifies gives false, because nothing needs fetching, and it also sets state 1
     * when the row's exist flag is not already true.
     */
    private boolean canDownload(MagazineContentData magazineContentData, String id, String type, FileInfo file,
                                boolean isManually, boolean isDownloading) {
        //id :magazine content id ;
        //type:dynamic or static
        boolean canDownload = false;
        logger.info("[magazine_down_content] [prepare download] [start check isCanDownload] [id:{}] [isDownloading:{}] " +
                "[isAuto:{}]", id, isDownloading, isManually);
        if (file == null) {
            logger.warn("[magazine_down_content] [prepare download] [id:{}] [type:{}] [download file is null]", id,
                    type);
            logger.info("[magazine_down_content] [prepare download] [id:{}] [canDownload:{}]", id, canDownload);
            return false;
        }

        boolean isFileExist = isFileExist(file);
        logger.debug("[magazine_down_content] [prepare download] [type:{}] [id:{}] [isFileExist:{}]",
                type, id, isFileExist);

        // When the file is absent, a download is needed and the stored state is left unchanged.
        if (!isFileExist) {
            canDownload = true;
            logger.debug("[magazine_down_content] [prepare download] [type:{}] [id:{}] [path:{}]", type, id,
                    file.getPath());
        } else {
            // A failed verification also passes the file's path to
            // MagazineFileUtils.checkMagazineFile before returning.
            boolean isCorrect = checkMagazineCorrect(id, type, file);
            if (!isCorrect) {
                // The result of resetting the state to 0 is only logged, so a failed update does
                // not stop the row from being queued.
                boolean updateResult = setContentState(id, 0);
                logger.debug("[magazine_down_content] [prepare download][type:{}] [id:{}] [path:{}] " +
                                "[updateDatabase:{}] [XXX==magazine not correct==XXX]", type, id,
                        file.getPath(), updateResult);
                canDownload = true;
            } else {
                String exist = magazineContentData.getExist();
                boolean isExist = StringUtils2.isTrue(exist);
                // State 1 is written only when the exist flag is not true, so rows already marked
                // cause no write.
                if (!isExist) {
                    setContentState(id, 1);
                }
                logger.debug("[magazine_down_content] [prepare download] [hash correct] [type:{}] [id:{}] [path:{}] [exist:" +
                        "{}] [&&&==magazine correct==&&&]", type, id, file.getPath(), exist);
            }
        }
        logger.info("[magazine_down_content] [prepare download] [id:{}] [canDownload:{}]", id, canDownload);
        return canDownload;
    }

    /**
     * Stores 1 for downloading and 0 otherwise through updateDownloading. Returns false when the
     * content table is unavailable.
     */
    public boolean setDownloading(String id, boolean isDownloading) {
        MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_content);
        if (magazineContentDatabase != null) {
            logger.info("[magazine_down_content] [update downloading state] [id:{} isDownloading:{}]", id,
                    isDownloading);
            if (isDownloading) {
                boolean insertResult = magazineContentDatabase.updateDownloading(id, 1);
                return insertResult;
            }
            boolean updateResult = magazineContentDatabase.updateDownloading(id, 0);
            return updateResult;
        }
        return false;
    }

    /**
     * Verifies a finished download with the same hash check used during preparation. A null file
     * gives false, and a file that fails is passed to checkMagazineFile just as in
     * checkMagazineCorrect.
     */
    public boolean checkDownloadedFile(FileInfo file, String id, String type) {
        if (file != null) {
            logger.debug("[magazine_down_content] [download] [magazineDao] [checkFileIsExist] [dataId:{}] " +
                    "[type:{}]", id, type);
            boolean exist = checkMagazineCorrect(id, type, file);
            return exist;
        }
        return false;
    }

    /**
     * FileInfo paths are keys; they are resolved through FilePathKeyHelper before any disk
     * check. file must be non-null, as canDownload ensures.
     */
    private boolean isFileExist(FileInfo file) {
        String path = file.getPath();
        String realPath = FilePathKeyHelper.getInstance().resolveFilePath(path);
        boolean exist = MagazineFileUtils.checkMagazineSource(realPath);
        return exist;
    }

    /**
     * Resolves the path key to a real path, then verifies the file against file.getHash() for the
     * given type. On failure it passes the path to MagazineFileUtils.checkMagazineFile and only
     * logs that result, so the return value reflects the verification alone. file must be
     * non-null.
     */
    private boolean checkMagazineCorrect(String magazineId, String type, FileInfo file) {
        String path = file.getPath();
        logger.debug("[magazine_down_content] [checkMagazineCorrect] check start=======>[id:{}]", magazineId);
        String filePath = FilePathKeyHelper.getInstance().resolveFilePath(path);
        boolean correct = MagazineFileUtils.verifyMagazine(filePath, file.getHash(),
                type);
        logger.debug("[magazine_down_content] [checkMagazineCorrect] [key:{}] [correct:{}]", filePath,
                correct);
        if (!correct) {
            boolean delResult = MagazineFileUtils.checkMagazineFile(filePath);
            logger.debug("[magazine_down_content] [checkMagazineCorrect] [key:{}] [delete result:{}]<=======",
                    filePath, delResult);
        }
        return correct;
    }

    /**
     * Applies a server content list; list must be non-null and hold MagazineContentData. Enabled
     * items that the client has not deleted get a thumbnail path and are queued for insert.
     * Enabled items the client deleted are dropped. Disabled items are queued for removal from the
     * tables and the disk. Example: A enabled, B enabled but client-deleted and C disabled give
     * one delete (C) and one insert (A). Returns false when the table is unavailable or nothing is
     * queued for insert, even if deletions succeeded.
     */
    public boolean updateDatabase(List list, boolean isManually) {
        MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_content);
        if (magazineContentDatabase == null) {
            logger.debug("[magazine_down_content] [update database] [database is null]");
            return false;
        }
        boolean isNewDatabaseExist = false;
        MagazineContentStateDatabase stateDatabase = (MagazineContentStateDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_content_state);
        // The client state table is optional. Without it, no item counts as client-deleted and no
        // state rows are removed.
        if (stateDatabase != null) {
            isNewDatabaseExist = true;
        }
        logger.debug("[magazine_down_content] [update database] start [isManual:{}]", isManually);
        //是否每日后台更新
        boolean isDailyUpdate = new SelrorixSdkPrefs().isTaskEnabled();
        List idList = new ArrayList();
        List disableList = new ArrayList();
        List enableList = new ArrayList();
        logger.debug("[magazine_down_content] [update database] [size:{}]", list.size());
        for (Object aList : list) {
            MagazineContentData data = (MagazineContentData) aList;
            String id = data.getId();
            boolean isClientDelete = false;
            if (isNewDatabaseExist) {
                isClientDelete = stateDatabase.isDeleted(id);
                if (isClientDelete) {
                    logger.debug("[magazine_down_content] [sdk_delete_state] client delete [dataId:{}]", id);
                } else {
                    logger.debug("[magazine_down_content] [sdk_delete_state] client not delete magazine [dataId:{}]",
                            id);
                }
            } else {
                logger.warn("[magazine_down_content] [sdk_delete_state] [database not exist]");
            }
            //放入对应的list内
            String network = data.getNetwork();
            String lockFlag = data.getEnabled();
            boolean isEnable = StringUtils2.isTrue(lockFlag);
            if (isEnable) {

                if (!isClientDelete) {
                    FileInfo file = data.getFile();
                    if (file != null) {
                        FileInfo thumbnailFile = new FileInfo();
                        String path = file.getPath();
                        // The thumbnail path is derived from the main file path: a/b.jpg becomes
                        // thumbnail/background/a/b.jpg before PathHelper.mapPetExtension maps it.
                        path = PathHelper.mapPetExtension("thumbnail/background/" + path);
                        logger.debug("[magazine_down_content] [update database] [thumbnailPath:{}] [dataId:{}]", path, id);
                        thumbnailFile.setPath(path);
                        data.setThumbnailFile(thumbnailFile);
                    }
                    logger.debug("[magazine_down_content] [update database] [enable id:{} isDailyUpdate:{} network:{}]"
                            , id, isDailyUpdate, network);
                    enableList.add(data);
                    // The update event is reported before any database write, so it is sent even
                    // if the later insert fails.
                    EventParams2 mp = EventReporter.getTracker();
                    mp.put("id", id);
                    EventReporter.trackEvent(EventType.mag_lock_content_update_success, mp);
                } else {
                    logger.debug("[magazine_down_content] [sdk_delete_state] sdk has delete [dataId:{}]", id);
                }
            } else {
                logger.debug("[magazine_down_content] [update database] [disable " +
                        "id:{} isDailyUpdate:{}]", id, isDailyUpdate);
                idList.add(id);
                disableList.add(data);

                // Each disabled item reports a push event tagged mag_lock that carries its id.
                EventParams2 mp = EventReporter.getTracker();
                mp.setTag("mag_lock");
                mp.put("id", id);
                EventReporter.trackEvent(EventType.push_get_new, mp);
            }
        }

        // Starts as true, so a list with no disabled items does not fail the result.
        boolean deleteOldContentResult = true;
        boolean insertEnableResult;
        if (!idList.isEmpty()) {
            boolean magazineResult = magazineContentDatabase.deleteAll(idList);//删除数据库信息
            // State rows for the removed ids are deleted along with them; that result is not
            // checked.
            if (isNewDatabaseExist) {
                stateDatabase.deleteStates(idList);
            }
            deleteOldContentResult = magazineResult;
            logger.debug("[magazine_down_content] [update database] [delete disable list] [result1:{}] ",
                    magazineResult);
            // Files are deleted, and the 1002 message with the removed ids is sent to key_server,
            // only after the table delete succeeds. A failed delete therefore leaves the disk
            // untouched.
            if (deleteOldContentResult) {
                deleteMagazineContents(disableList);//删除磁盘缓存文件
                MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessageWithList
                        (1002, idList, true));
            }
        }
        // The insert runs even when the delete failed; the combined return still reports that
        // failure.
        if (!enableList.isEmpty()) {
            insertEnableResult = magazineContentDatabase.insertAll(enableList);
            logger.debug("[magazine_down_content] [update database] [insert enable list] [result2:{}] ",
                    insertEnableResult);
        } else {
            logger.debug("[magazine_down_content] [update database] [enable list empty]");
            return false;
        }
        return deleteOldContentResult && insertEnableResult;
    }

    /**
     * Deletes the on-disk file of each removed item. For type static it deletes the main file, for
     * type dynamic the dynamic file, and for any other type nothing. Paths are resolved through
     * FilePathKeyHelper first, and empty paths are only logged. Items are cast without a null
     * check.
     */
    private boolean deleteMagazineContents(List list) {
        if (list == null) {
            logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] list is null");
            return true;
        }
        logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] list size:{}", list.size());
        for (Object aList : list) {
            MagazineContentData aData = (MagazineContentData) aList;
            String type = aData.getType();
            String id = aData.getId();
            logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] type:{} id:{}", type, id);
            String filePath = null;
            if ("static".equals(type)) {
                FileInfo imageFile = aData.getFile();
                if (imageFile != null) {
                    filePath = imageFile.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        String path = FilePathKeyHelper.getInstance().resolveFilePath(filePath);
                        boolean result = FileUtils.deleteFile(path);
                        logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] [static] " +
                                "delete file:{} [result:{} key:{}]", filePath, result, id);
                    } else {
                        logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] [static] " +
                                "filepath is null [key:{}]", id);
                    }
                }
            } else if ("dynamic".equals(type)) {
                FileInfo dynamicFile = aData.getDynamicFile();
                if (dynamicFile != null) {
                    filePath = dynamicFile.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        String path = FilePathKeyHelper.getInstance().resolveFilePath(filePath);
                        boolean result = FileUtils.deleteFile(path);
                        logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] [dynamic]" +
                                " delete file:{} [result:{} key:{}]", filePath, result, id);
                    } else {
                        logger.debug("[magazine_down_content] [MagazineDao] [deleteMagazineContents] [dynamic] " +
                                "filepath is null [key:{}]", id);
                    }
                }
            }

        }
        return false;
    }


    /**
     * Calls deleteOld only when the content table holds at least 500 rows. At 499 rows it returns
     * false without deleting; at 500 it returns what deleteOld reports.
     */
    public boolean deleteOldContents() {
        MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_content);
        if (magazineContentDatabase == null) {
            logger.debug("[magazine_down_content] [sdk] [delete_old] [contentDatabase is null]");
            return false;
        }
        boolean result = false;
        int obtainSize = magazineContentDatabase.getCount();
        logger.debug("[magazine_down_content] [sdk] [delete_old] [obtainSize:{}]", obtainSize);
        if (obtainSize >= 500) {
            logger.info("[magazine_down_content] [sdk] [========> start delete]");
            result = magazineContentDatabase.deleteOld();
        }
        return result;
    }


    /**
     * Marks the source as deleted rather than removing its row. Returns true only when exactly one
     * row changed, so an unknown id (0 rows) gives false.
     */
    public boolean removeSource(String sourceId) {
        MagazineSourceDatabase magazineSourceDatabase = (MagazineSourceDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_source);
        if (magazineSourceDatabase != null) {
            int updateResult = magazineSourceDatabase.updateDeleteState(sourceId, true);
            return updateResult == 1;
        } else {
            return false;
        }
    }

    /**
     * Undoes removeSource by clearing the deleted mark, with the same one-row rule for the result.
     */
    public boolean restoreSource(String sourceId) {
        MagazineSourceDatabase magazineSourceDatabase = (MagazineSourceDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_source);
        if (magazineSourceDatabase != null) {
            int updateResult = magazineSourceDatabase.updateDeleteState(sourceId, false);
            return updateResult == 1;
        } else {
            return false;
        }
    }

    /**
     * Removes the client state rows for the given ids. Returns false when the state table is
     * unavailable.
     */
    public boolean deleteContentStates(List whiteList) {
        MagazineContentStateDatabase stateDatabase = (MagazineContentStateDatabase) AppContext.getDatabaseProvider().getDatabase(DatabaseType.TableName.magazine_content_state);
        if (stateDatabase == null) {
            return false;
        }
        return stateDatabase.deleteStates(whiteList);
    }

    /**
     * Flattens the sources that mergeSourcesWithTypes attached into one list. Sources whose type
     * id matches no stored type are left out, and a source appears once per matching type. Never
     * returns null: an unavailable table gives an empty list.
     */
    public List getMagazineSourceList() {
        List listType = mergeSourcesWithTypes();
        List<MagazineSourceData> retList = new ArrayList<MagazineSourceData>();
        if (listType != null) {
            for (Object aListType : listType) {
                MagazineSourceTypeData sourceTypeData = (MagazineSourceTypeData) aListType;
                List list = sourceTypeData.getSourceList();
                if (list != null) {
                    if (list.size() > 0) {
                        retList.addAll(list);
                    }
                }
            }
        }
        TraceLog.debug("DAO", "[magazine_down_content] [sdk] [getMagazineSourceList retList:%s]", retList);
        return retList;
    }

    /**
     * Rebuilds the links between types and sources from the two tables. Each stored source that
     * has type data is appended to the source list of every type whose non-empty id equals the
     * source's type id. Its type data is then replaced by that full type object. Returns null when
     * either table is unavailable; when the source query returns null, the types come back without
     * added sources.
     */
    private List<MagazineSourceTypeData> mergeSourcesWithTypes() {
        List<MagazineSourceTypeData> typeList = null;
        MagazineSourceTypeDatabase magazineSourceTypeDatabase =
                (MagazineSourceTypeDatabase) AppContext.getDatabaseProvider().getDatabase(DatabaseType.TableName.magazine_source_type);
        MagazineSourceDatabase magazineSourceDatabase =
                (MagazineSourceDatabase) AppContext.getDatabaseProvider().getDatabase(DatabaseType.TableName.magazine_source);

        if (magazineSourceTypeDatabase != null && magazineSourceDatabase != null) {

            typeList = magazineSourceTypeDatabase.queryAll();
            List<MagazineSourceData> allSourceList = magazineSourceDatabase.queryAll();
            if (typeList != null && allSourceList != null) {
                for (MagazineSourceData sourceData : allSourceList) {
                    if (sourceData == null || sourceData.getTypeData() == null) {
                        continue;
                    }
                    String sourceTypeId = sourceData.getTypeData().getId();
                    for (MagazineSourceTypeData magazineSourceTypeData : typeList) {
                        // There is no break after a match, so a source joins every type with that
                        // id and keeps the last match as its type data.
                        if (!TextUtils.isEmpty(magazineSourceTypeData.getId()) && magazineSourceTypeData.getId()
                                .equals(sourceTypeId)) {
                            List<MagazineSourceData> list = magazineSourceTypeData.getSourceList();
                            // Source lists are created only when needed, so a type with no
                            // matching source keeps the list its query returned.
                            if (list == null) {
                                list = new ArrayList<MagazineSourceData>();
                                magazineSourceTypeData.setSourceList(list);
                            }
                            sourceData.setTypeData(magazineSourceTypeData);
                            list.add(sourceData);
                        }
                    }
                }
            }
        }
        return typeList;
    }

    /**
     * Collects the ids of sources whose subscribe flag is true by StringUtils2.isTrue; the enabled
     * flag is not consulted. Returns null when the table is unavailable or its query returns null,
     * and an empty list when none match.
     */
    public List getEnabledSourceIds() {
        MagazineSourceDatabase magazineSourceDatabase = (MagazineSourceDatabase) AppContext.getDatabaseProvider().getDatabase
                (DatabaseType.TableName.magazine_source);
        if (magazineSourceDatabase == null) {
            return null;
        } else {
            List result = new ArrayList();
            List list = magazineSourceDatabase.queryAll();
            if (list == null) {
                return null;
            }
            for (Object aList : list) {
                MagazineSourceData source = (MagazineSourceData) aList;
                boolean hasEnable = StringUtils2.isTrue(source.getSubscribe());
                if (hasEnable) {
                    result.add(source.getId());
                }
            }
            return result;
        }
    }

    /**
     * Seeds the content table from the bundled document for the current language. It runs only
     * when InitStateManager.shouldInit is true and always ends with finishInit. Rows are inserted
     * before their files are written, so a row can exist without its file. Each file is read with
     * FileReader2.readAssetDecrypted and written to PathHelper.resolveFilePath, and only then is
     * the row marked as written and existing.
     */
    public void initMagazineContents() {

        InitStateManager manager = InitStateManager.create();
        boolean isMagazineInit = manager.shouldInit();
        if (isMagazineInit) {
            logger.info("[magazine_down_content] [init]");
            MagazineUpdatePrefs magazineRequest = new MagazineUpdatePrefs();
            // The reset flag is set before loading, whether or not the document is found.
            magazineRequest.setShouldReset(true);
            String lang = AppContext.getStatusProvider().getLangugeType();
            MagazineContentListBySource obj = (MagazineContentListBySource) AppContext.getDocumentProvider().getDocumentData
                    ("magazine_content_list_by_source", lang);
            if (obj != null) {
                List dataList = obj.getContentList();//content list
                MagazineContentDatabase magazineContentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider().getDatabase
                        (DatabaseType.TableName.magazine_content);
                if (dataList != null && magazineContentDatabase != null) {
                    logger.debug("[magazine_down_content] [init] default size:{}", dataList.size());
                    magazineContentDatabase.insertAll(dataList);
                    try {
                        for (Object aDataList : dataList) {

                            MagazineContentData contentData = (MagazineContentData) aDataList;
                            if (contentData == null) {
                                continue;
                            }
                            String id = contentData.getId();
                            String type = contentData.getType();
                            logger.debug("[magazine_down_content] [init] [dataId:{}] [type:{}]", id, type);
                            FileInfo fileData = getFileData(contentData, type);
                            if (fileData != null) {
                                String net_path = fileData.getPath();
                                logger.debug("[magazine_down_content] [init] [dataId:{}] [type:{}] [path:{}]", id,
                                        type, net_path);
                                if (TextUtils.isEmpty(net_path)) {
                                    continue;
                                }
                                byte[] bytes = FileReader2.readAssetDecrypted(net_path);
                                // A null or empty read is skipped, which leaves that row's exist
                                // flag unchanged.
                                if (bytes != null && bytes.length > 0) {
                                    FileUtils.writeFile(bytes, PathHelper.resolveFilePath(net_path));
                                    magazineContentDatabase.markFileWritten(id);
                                    //update the file exist status
                                    boolean result = magazineContentDatabase.updateExist(id);
                                    logger.debug("[magazine_down_content] [init] [dataId:{}] [type:{}] " +
                                            "[updateExist:{}]", id, type, result);
                                }
                            } else {
                                logger.warn("[magazine_down_content] [init] [dataId:{}] [type:{}] [file data is " +
                                        "null]", id, type);
                            }
                        }
                    } catch (Exception e) {
                        logger.errorAuthored(LogTag.zhangyiming, e);
                    }
                }
            } else {
                logger.errorAuthored(LogTag.xushenglai, "protocl is null !");
            }
            // The wallpaper report and finishInit run even when the document is missing or a file
            // failed.
            ReportSender reportSender = new ReportSender();
            reportSender.send(WallpaperIdResolver.resolveWallpaperId());
            manager.finishInit();
        }
    }


    /**
     * Sets the exist flag for id. Returns false when the content table is unavailable.
     */
    public boolean markContentExist(String id) {
        MagazineContentDatabase contentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_content);
        if (contentDatabase != null) {
            return contentDatabase.updateExist(id);
        } else {
            return false;
        }
    }

    /**
     * Returns null instead of an empty list when nothing is downloading, so callers need only one
     * null check.
     */
    public List getDownloadingList() {
        MagazineContentDatabase contentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_content);
        if (contentDatabase == null) {
            return null;
        }
        List list = contentDatabase.queryDownloading();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }

    /**
     * Empties the content table; does nothing when the table is unavailable.
     */
    public void clearContents() {
        MagazineContentDatabase contentDatabase = (MagazineContentDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.magazine_content);

        if (contentDatabase != null) {
            contentDatabase.clear();
        }
    }


}
