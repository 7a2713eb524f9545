/*
 * Describes the comment-list request, with fixed routing constants under host "comment", and holds
 * a single list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class CommentListRequest extends ServerData {

    /**
     * Begins as an empty ArrayList instead of null, so the field holds a list from construction.
     */
    @FieldAlias(name = "comments")
    private List comments = new ArrayList();

    @Override
    public String getHost() {
        return "comment";
    }

    @Override
    public String getPath() {
        return "jabber:iq:comment";
    }

    @Override
    public String getToken() {
        return "simple:comment:list";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_comment_list_protocol;
    }
}
