/*
 * Keeps one process-wide instance that owns a shared preferences object and a download manager
 * created on first request from it.
 */
package app.protocol;

/**
 * Description: for singleton
 */
public class MagazineDaoHolder {

    private DownloadManager downloadManager;
    private SelrorixSdkPrefs downloadConfig;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MagazineDaoHolder instance = null;

    private MagazineDaoHolder() {
        downloadConfig = new SelrorixSdkPrefs();
    }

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
     * Built on first use with the same SelrorixSdkPrefs object that getDownloadConfig returns.
     */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DefaultDownloadManager(downloadConfig);
        }
        return downloadManager;
    }

    public SelrorixSdkPrefs getDownloadConfig() {
        return downloadConfig;
    }
}
