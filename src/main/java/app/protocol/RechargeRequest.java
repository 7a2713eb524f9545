package app.protocol;

/**
 * Every field starts null, and several wire names differ from the field names: orderId as "id",
 * rechargeType as "type", description as "describe".
 */
public class RechargeRequest extends SourcePacket {

    @ProtocolField(name = "id")
    private String orderId = null;
    @ProtocolField(name = "type")
    private String rechargeType = null;
    @ProtocolField(name = "amount")
    private String amount = null;
    @ProtocolField(name = "price")
    private String price = null;
    @ProtocolField(name = "status")
    private String status = null;
    @ProtocolField(name = "title")
    private String title = null;
    @ProtocolField(name = "describe")
    private String description = null;
    /**
     * Snake-case wire names.
     */
    @ProtocolField(name = "trade_no")
    private String tradeNo = null;
    @ProtocolField(name = "buyer_id")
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
    public ProtocolType getKind() {
        return ProtocolType.simple_recharge;
    }
}
