/*
 * Describes the finish-trade request, with constant routing under host "finance" and path
 * "jabber:iq:finance", and carries one TradeData object.
 */
package app.protocol;

public class FinishTradeRequest extends ServerData {

    /**
     * A fresh TradeData is created per instance, so this field is non-null from the start.
     */
    @FieldAlias(name = "tradeData")
    private TradeData tradeData = new TradeData();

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
        return "simple:finish:trade";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_finish_trade_protocol;
    }
}
