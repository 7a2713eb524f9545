/*
 * Window payload with jump and parameter maps, each starting as an empty HashMap under its own
 * name.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class WindowData extends BaseData {
    @FieldAlias(name = "jumpMap")
    private Map jumpMap = new HashMap();
    @FieldAlias(name = "paramMap")
    private Map paramMap = new HashMap();

    @Override
    public DataKind getKind() {
        return DataKind.window_data;
    }
}
