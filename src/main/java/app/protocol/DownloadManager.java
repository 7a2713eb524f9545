package app.protocol;

import java.util.List;
import java.util.Set;

/**
 * The magazine download manager as the content manager drives it: source and content updates
 * from the server, their downloads, subscriptions and clean-up.
 */
public interface DownloadManager {

    void updateSource();

    void downloadLockContent(int networkFlag);

    void setTaskState(int networkFlag, boolean isForceTrigger);

    void downloadPreviewImage(boolean isNetAvailable);

    /** Subscribes (true) or unsubscribes (false) the source. */
    boolean setDownloading(String id, boolean enable);

    boolean deleteMagazines(List ids);

    boolean removeMagazines(Set ids);

    List getMagazineIds();

    void updateLockContent(boolean isManual);

    void deleteOverdueMagazines();

    void refreshMagazines();

    SelrorixSdkPrefs getConfig();

    List getDownloadList();

    void clearDownloads();
}
