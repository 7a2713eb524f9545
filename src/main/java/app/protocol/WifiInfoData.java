/*
 * Data object with no registered fields, reporting the wifi_info_data kind.
 */
package app.protocol;

public class WifiInfoData extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.wifi_info_data;
    }
}
