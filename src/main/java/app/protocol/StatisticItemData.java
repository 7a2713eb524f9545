/*
 * Data object with no registered fields, reporting the statistic_item_data kind.
 */
package app.protocol;

public class StatisticItemData extends BaseData {
    public DataKind getKind() {
        return DataKind.statistic_item_data;
    }
}
