/*
 * Trade payload carrying one parameter map, aliased "paramMap" and starting empty.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class TradeData extends BaseData {
    @FieldAlias(name = "paramMap")
    private Map paramMap = new HashMap();

    public TradeData() {

    }

    public DataKind getKind() {
        return DataKind.trade_data;
    }
}
