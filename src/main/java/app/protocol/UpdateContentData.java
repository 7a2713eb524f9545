/*
 * Update content holding one item map under the alias "itemMap". The field is final, so plain
 * assignment cannot replace it.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UpdateContentData extends BaseData {
    @FieldAlias(name = "itemMap")
    private final Map itemMap = new HashMap();

    public UpdateContentData() {

    }

    public DataKind getKind() {
        return DataKind.update_content;
    }
}
