/*
 * Updates one type's time and reads every stored push message entry.
 */
package app.protocol;

import java.util.Map;

public interface PushMessageStore {

        int updateByType(String type, String time);

        Map getAll();

}
