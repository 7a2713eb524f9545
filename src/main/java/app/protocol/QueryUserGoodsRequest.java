/*
 * Describes the user-goods query request: constant routing under host "finance" and path
 * "jabber:iq:finance", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class QueryUserGoodsRequest extends ServerData {

    /**
     * The Java name is goods, with the alias "list". It starts as an empty ArrayList.
     */
    @FieldAlias(name = "list")
    private List goods = new ArrayList();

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
        return "simple:query:goods:user";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_query_goods_user_protocol;
    }
}
