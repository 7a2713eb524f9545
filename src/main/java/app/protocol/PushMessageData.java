/*
 * Push message header with type and time strings, each aliased by its own name.
 */
package app.protocol;

public class PushMessageData extends BaseData {
    /**
     * Defaults to the string "0" rather than null, so getTime is non-null on a fresh instance.
     */
    @FieldAlias(name = "time")
    private String time = "0";
    @FieldAlias(name = "type")
    private String type;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public DataKind getKind() {
        return DataKind.push_message_data;
    }
}
