/*
 * Data object with no registered fields, reporting the user_config_data kind.
 */
package app.protocol;

public class UserConfigData extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.user_config_data;
    }
}
