/*
 * Data record of kind flash_content holding a list field that FieldAlias maps to the name
 * resourceList.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class FlashResourceList extends BaseData {
    @Override
    public DataKind getKind () {
        return DataKind.flash_content;
    }

    @FieldAlias(name = "resourceList")
    private List resources = new ArrayList();

}
