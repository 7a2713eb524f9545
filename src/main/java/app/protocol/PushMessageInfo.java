/*
 * Read side of one stored push message: its type name and its time.
 */
package app.protocol;

public interface PushMessageInfo {

        /**
         * @see EventAttributes.ModuleType
         */
        public String getType();

        public long getTime();

}
