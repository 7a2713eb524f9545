/*
 * Carries one content item's download details from MagazineDao.buildDownloadData to the
 * downloader. The setters are package-private, so only code in app.protocol fills it, and other
 * code reads it through the public getters.
 */
package app.protocol;

public class MagazineDownloadData {
    private FileInfo fileData;
    private String magazineId;
    private String magazineType;
    private String downloadId;
    /**
     * The parsed end time, or Long.MAX_VALUE when the row's end time could not be parsed.
     */
    private long downloadEndTime;
    /**
     * Defaults to false; buildDownloadData copies in the row's stored downloading flag.
     */
    private boolean isDownloading = false;
    private String path;
    private int netWorkFlag;
    private int downloadState;
    /**
     * Always the row's dynamic file, even for static content, while fileData is the entry resolved
     * for the row's type.
     */
    private FileInfo downloadFile;

    public String getDownloadId() {
        return downloadId;
    }

    void setNetWorkFlag(int nette) {
        this.netWorkFlag = nette;
    }

    void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    void setFileData(FileInfo fileData) {
        this.fileData = fileData;
    }

    void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public FileInfo getFileData() {
        return fileData;
    }

    void setDownloadFile(FileInfo downloadFile) {
        this.downloadFile = downloadFile;
    }

    void setMagazineId(String id) {
        this.magazineId = id;
    }

    public String getMagazineId() {
        return magazineId;
    }

    void setMagazineType(String type) {
        this.magazineType = type;
    }

    public String getMagazineType() {
        return magazineType;
    }

    void setPath(String path) {
        this.path = path;
    }

    public long getDownloadEndTime() {
        return downloadEndTime;
    }


    public int getNetWorkFlag() {
        return netWorkFlag;
    }

    public FileInfo getDownloadFile() {
        return downloadFile;
    }

    @Override
    public String toString() {
        return "MagazineDownloadData{" +
                "fileData=" + fileData +
                ", magazineId='" + magazineId + '\'' +
                ", magazineType='" + magazineType + '\'' +
                ", downloadId='" + downloadId + '\'' +
                ", downloadEndTime=" + downloadEndTime +
                ", isDownloading=" + isDownloading +
                ", path='" + path + '\'' +
                ", netWorkFlag=" + netWorkFlag +
                ", downloadState=" + downloadState +
                '}';
    }
}
