package app.protocol;

/**
 * Collects the parameters of a download request (see ParamBuilder for what each one means).
 */
public class DownloadBuilder implements ParamBuilder {

    private FileInfo item;
    private EventAttributes.ResourceType kind = EventAttributes.ResourceType.normal;
    private EventAttributes.Priority2 bucket = EventAttributes.Priority2.middle;
    private boolean autoResume;
    private boolean restartOnWifi;
    private boolean restartOnMobile;
    private boolean checkHash;
    private boolean waitForExecution;
    private boolean fullSavePath;
    private String savePath;
    private boolean pausable;
    private int flag;
    private String tag;
    private long endTime;
    private String action;

    public DownloadBuilder addItem(FileInfo item) {
        this.item = item;
        return this;
    }

    public DownloadBuilder addKind(EventAttributes.ResourceType kind) {
        this.kind = kind;
        return this;
    }

    public DownloadBuilder addBucket(EventAttributes.Priority2 bucket) {
        this.bucket = bucket;
        return this;
    }

    public DownloadBuilder addBoolean(boolean autoResume) {
        this.autoResume = autoResume;
        return this;
    }

    public DownloadBuilder setEnabled(boolean restartOnWifi) {
        this.restartOnWifi = restartOnWifi;
        return this;
    }

    public DownloadBuilder setVisible(boolean restartOnMobile) {
        this.restartOnMobile = restartOnMobile;
        return this;
    }

    public DownloadBuilder setLocked(boolean checkHash) {
        this.checkHash = checkHash;
        return this;
    }

    public DownloadBuilder setSelected(boolean waitForExecution) {
        this.waitForExecution = waitForExecution;
        return this;
    }

    public DownloadBuilder setHidden(boolean fullSavePath) {
        this.fullSavePath = fullSavePath;
        return this;
    }

    public DownloadBuilder setTag(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadBuilder setReadOnly(boolean pausable) {
        this.pausable = pausable;
        return this;
    }

    public DownloadBuilder addInt(int flag) {
        this.flag = flag;
        return this;
    }

    public DownloadBuilder addObject(Object tag) {
        this.tag = tag == null ? null : tag.toString();
        return this;
    }

    public DownloadBuilder addLong(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public DownloadBuilder addString(String action) {
        this.action = action;
        return this;
    }

    public FileInfo getItem() {
        return item;
    }

    public EventAttributes.ResourceType getKind() {
        return kind;
    }

    public EventAttributes.Priority2 getBucket() {
        return bucket;
    }

    public DownloadListener getRaw() {
        return null;
    }

    public Object getOwner() {
        return null;
    }

    public boolean isFlagged() {
        return autoResume;
    }

    public boolean isEmpty() {
        return restartOnWifi;
    }

    public boolean isValid() {
        return restartOnMobile;
    }

    public boolean isDirty() {
        return checkHash;
    }

    public boolean isClosed() {
        return waitForExecution;
    }

    public boolean isPending() {
        return fullSavePath;
    }

    public String getDescription() {
        return savePath;
    }

    public boolean isDeleted() {
        return pausable;
    }

    public int getCount() {
        return flag;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return endTime;
    }

    public String getName() {
        return action;
    }
}
