/*
 * Data object with no registered fields, reporting the third_bind_data kind.
 */
package app.protocol;

public class ThirdBindData extends BaseData {
    public DataKind getKind() {
        return DataKind.third_bind_data;
    }
}
