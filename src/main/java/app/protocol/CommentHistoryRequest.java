/*
 * Describes the comment-history request, with constant routing under host "comment" and path
 * "jabber:iq:comment", and carries one list field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class CommentHistoryRequest extends ServerData{
    /**
     * Starts as an empty ArrayList rather than null. It is tagged with the alias "comments".
     */
    @FieldAlias(name="comments")
            private List comments=new ArrayList();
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
        return "simple:comment:history";
    }

    @Override
    public int getPort() {
        return 0;

    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_comment_history_protocol;
    }
}
