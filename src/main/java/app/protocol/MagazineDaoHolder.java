package app.protocol;

/**
 * Description: for singleton
 */
public class MagazineDaoHolder {

    private DownloadManager downloadManager;
    private DownloadSetting downloadConfig;
    private static MagazineDaoHolder instance = null;

    private MagazineDaoHolder() {
        downloadConfig = new DownloadSetting();
    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static MagazineDaoHolder getInstance() {

        if (instance == null) {
            synchronized (MagazineDaoHolder.class) {
                if (instance == null) {
                    instance = new MagazineDaoHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Built on first use with the same DownloadSetting object that getDownloadConfig returns.
     */
    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DefaultDownloadManager(downloadConfig);
        }
        return downloadManager;
    }

    public DownloadSetting getDownloadConfig() {
        return downloadConfig;
    }
}
