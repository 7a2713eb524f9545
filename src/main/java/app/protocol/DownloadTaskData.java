package app.protocol;

/**
 * The saved state of one download task (the "download_data" of a content and the download_info
 * rows): what to fetch, where to, and how to resume it. Its key is the download id.
 */
public class DownloadTaskData extends BaseData {

    @FieldAlias(name = "key")
    private String key;

    @FieldAlias(name = "parent_key")
    private String parentKey;

    @FieldAlias(name = "file_data")
    private FileInfo fileData = new FileInfo();

    @FieldAlias(name = "download_type")
    private EventAttributes.ResourceType downloadType;

    @FieldAlias(name = "save_path")
    private String savePath;

    @FieldAlias(name = "full_save_path")
    private boolean fullSavePath;

    @FieldAlias(name = "auto_resume")
    private boolean autoResume;

    @FieldAlias(name = "auto_rename")
    private boolean autoRename;

    @FieldAlias(name = "auto_restart_wifi")
    private boolean autoRestartWifiConnected;

    @FieldAlias(name = "auto_restart_gprs")
    private boolean autoRestartGprsConnected;

    @FieldAlias(name = "save_task_wait")
    private boolean saveTaskWaitForExecution;

    @FieldAlias(name = "can_pause")
    private boolean canPauseForExecution;

    @FieldAlias(name = "auto_check_hash")
    private boolean autoCheckHash;

    @FieldAlias(name = "download_end_time")
    private long downloadEndTime;

    @FieldAlias(name = "flag")
    private int flag;

    @FieldAlias(name = "action")
    private String action;

    @Override
    public DataKind getKind() {
        return DataKind.download_data;
    }

    public String getDownloadId() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public FileInfo getFileData() {
        return fileData;
    }

    public void setFileData(FileInfo fileData) {
        this.fileData = fileData;
    }

    public EventAttributes.ResourceType getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(EventAttributes.ResourceType downloadType) {
        this.downloadType = downloadType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isFullSavePath() {
        return fullSavePath;
    }

    public void setFullSavePath(boolean fullSavePath) {
        this.fullSavePath = fullSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRestartWifiConnected() {
        return autoRestartWifiConnected;
    }

    public void setAutoRestartWifiConnected(boolean autoRestartWifiConnected) {
        this.autoRestartWifiConnected = autoRestartWifiConnected;
    }

    public boolean isAutoRestartGprsConnected() {
        return autoRestartGprsConnected;
    }

    public void setAutoRestartGprsConnected(boolean autoRestartGprsConnected) {
        this.autoRestartGprsConnected = autoRestartGprsConnected;
    }

    public boolean isSaveTaskWaitForExecution() {
        return saveTaskWaitForExecution;
    }

    public void setSaveTaskWaitForExecution(boolean saveTaskWaitForExecution) {
        this.saveTaskWaitForExecution = saveTaskWaitForExecution;
    }

    public boolean isCanPauseForExecution() {
        return canPauseForExecution;
    }

    public void setCanPauseForExecution(boolean canPauseForExecution) {
        this.canPauseForExecution = canPauseForExecution;
    }

    public boolean isAutoCheckHash() {
        return autoCheckHash;
    }

    public void setAutoCheckHash(boolean autoCheckHash) {
        this.autoCheckHash = autoCheckHash;
    }

    public long getDownloadEndTime() {
        return downloadEndTime;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
