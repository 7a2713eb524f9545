/*
 * Describes the comment-praise request. Every getter returns a constant: host "comment", path
 * "jabber:iq:comment", port 0, plus its own token and kind.
 */
package app.protocol;

public class PraiseCommentRequest extends ServerData {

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
        return "simple:comment:praise";
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public DataKind getKind() {
        return DataKind.simple_comment_praise_protocol;
    }
}
