/*
 * Describes the query-trade request, with constant routing under host "finance" and path
 * "jabber:iq:finance", and carries one TradeData object.
 */
package app.protocol;

public class QueryTradeRequest extends ServerData {

    /**
     * A new TradeData is created per instance, so the field starts non-null.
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
        return "simple:query:trade";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_trade_protocol;
    }
}
