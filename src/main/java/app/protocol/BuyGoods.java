/*
 * Describes the finance buy-goods request: host "finance", path "jabber:iq:finance", token
 * "simple:buy:goods", port 0 and its own DataKind, with no payload fields.
 */
package app.protocol;

public class BuyGoods extends ServerData{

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
        return "simple:buy:goods";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_buy_goods_protocol;
    }

}
