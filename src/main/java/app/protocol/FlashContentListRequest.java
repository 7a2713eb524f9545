/*
 * Describes the flash content list request, with constant routing under host "flash", and holds a
 * content list and a time string.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class FlashContentListRequest extends ServerData {

    /**
     * The list starts empty, aliased "flashContentList". The time below starts null, not "0".
     */
    @FieldAlias(name = "flashContentList")
    private List contentList = new ArrayList();
    @FieldAlias(name = "time")
    private String time = null;

    @Override
    public String getHost() {
        return "flash";
    }

    @Override
    public String getPath() {
        return "jabber:iq:flash";
    }

    @Override
    public String getToken() {
        return "simple:flash:content:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_flash_content_list;
    }

}
