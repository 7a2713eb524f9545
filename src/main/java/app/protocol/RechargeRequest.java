/*
 * Describes the recharge request, with constant routing under host "finance" and path
 * "jabber:iq:finance", and holds nine string fields, all initially null.
 */
package app.protocol;

public class RechargeRequest extends ServerData {

    /**
     * Several aliases differ from the Java names: orderId is "id", rechargeType is "type",
     * description is "describe", tradeNo is "trade_no" and buyerId is "buyer_id". No getters or
     * setters are present.
     */
    @FieldAlias(name = "id")
    private String orderId = null;
    @FieldAlias(name = "type")
    private String rechargeType = null;
    @FieldAlias(name = "amount")
    private String amount = null;
    @FieldAlias(name = "price")
    private String price = null;
    @FieldAlias(name = "status")
    private String status = null;
    @FieldAlias(name = "title")
    private String title = null;
    @FieldAlias(name = "describe")
    private String description = null;
    @FieldAlias(name = "trade_no")
    private String tradeNo = null;
    @FieldAlias(name = "buyer_id")
    private String buyerId = null;

    @Override
    public String getHost() {
        return "finance";
    }

    @Override
    public String getPath() {
        return "jabber:iq:finance";
    }

    @Override
    public String getToken() {
        return "simple:recharge";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_recharge;
    }
}
