/*
 * Switch item made of id, name, type and value strings, stored in fields whose Java names differ
 * from their aliases.
 */
package app.protocol;

public class SwitchData extends BaseData {
    @FieldAlias(name = "id")
    private String itemId;
    @FieldAlias(name = "name")
    private String itemName;
    @FieldAlias(name = "type")
    private String itemType;
    @FieldAlias(name = "value")
    private String itemValue;

    public SwitchData() {

    }

    public String getId() {
        return this.itemId;
    }

    public String getType() {
        return this.itemType;
    }

    public String getName() {
        return this.itemName;
    }

    public String getValue() {
        return this.itemValue;
    }

    public DataKind getKind() {
        return DataKind.switch_data;
    }

    /**
     * True only for the exact string "1"; null, "true" and " 1" all give false.
     */
    public boolean isEnabled() {
        return "1".equals(this.itemValue);
    }

    public static enum SwitchKind {
        function_enable,
        module_exist,
        module_enable,
        flag;

        private SwitchKind() {
        }
    }
}
