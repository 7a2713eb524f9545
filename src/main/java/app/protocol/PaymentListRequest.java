/*
 * Describes the payment-list request: constant routing under host "finance" and path
 * "jabber:iq:finance", with one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class PaymentListRequest extends ServerData {

    /**
     * Aliased "paymentList", it starts as an empty ArrayList, so the payments field is never null
     * after construction.
     */
    @FieldAlias(name = "paymentList")
    private List payments = new ArrayList();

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
        return "simple:payment:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_payment_list_protocol;
    }
}
