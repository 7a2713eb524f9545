/*
 * Payment payload whose only registered field is a parameter map, keyed "paramMap" and starting
 * empty.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class PaymentData extends BaseData {
    @FieldAlias(name = "paramMap")
    private Map paramMap = new HashMap();

    @Override
    public DataKind getKind() {
        return DataKind.payment_data;
    }
}
