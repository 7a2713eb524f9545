/*
 * One update item with a final file descriptor that starts empty, plus the ItemAction values none,
 * add, update and remove.
 */
package app.protocol;

public class UpdateItemData extends BaseData {
    @FieldAlias(name = "fileData")
    private final FileInfo fileData = new FileInfo();

    public UpdateItemData() {

    }

    public DataKind getKind() {
        return DataKind.update_item;
    }

    public static enum ItemAction {
        none,
        add,
        update,
        remove;

        private ItemAction() {
        }
    }
}
