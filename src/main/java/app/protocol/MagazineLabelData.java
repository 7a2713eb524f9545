/*
 * Data object with no registered fields, reporting the magazine_label_data kind.
 */
package app.protocol;

public class MagazineLabelData extends BaseData {
    public DataKind getKind() {
        return DataKind.magazine_label_data;
    }

}
