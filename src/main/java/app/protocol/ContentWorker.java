/*
 * Declares the operations a content backend provides: listing, deleting and subscribing to content
 * sources.
 */
package app.protocol;

import java.util.List;

public interface ContentWorker {
    boolean deleteContents(List list);

    List getContents();

    List getSources();

    boolean init();

    void setEnabled(boolean enabled);

    boolean subscribe(String[] sourceIds, boolean subscribe);
}
