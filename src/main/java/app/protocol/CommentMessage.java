package app.protocol;

/**
 * A data type tagged as DataKind.comment_topic.
 */
public class CommentMessage extends BaseData {
    @Override
    public DataKind getKind() {
        return DataKind.comment_topic;
    }
}
