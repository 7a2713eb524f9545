/*
 * Reports a task event: an event name, a success flag held as the string "false" by default under
 * the alias "isSuccessful", and a parameter map.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class TaskCommitData extends BaseData {
    @FieldAlias(name = "event")
    private String event = null;
    @FieldAlias(name = "isSuccessful")
    private String is_successful = "false";
    @FieldAlias(name = "parameters")
    private Map parameters = new HashMap();

    public TaskCommitData() {

    }

    public DataKind getKind() {
        return DataKind.task_commit_data;
    }
}
