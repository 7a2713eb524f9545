package app.protocol;

/**
 * A data type tagged as ProtocolType.comment_topic.
 */
public class CommentMessage extends BaseData {
    @Override
    public ProtocolType getKind() {
        return ProtocolType.comment_topic;
    }
}
