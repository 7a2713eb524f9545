/*
 * Data object with no registered fields, reporting the tips_data kind.
 */
package app.protocol;

public class TipsData extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.tips_data;
    }
}
