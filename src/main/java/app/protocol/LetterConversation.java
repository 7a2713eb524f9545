package app.protocol;

/**
 * A private-letter conversation. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class LetterConversation extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.letter_conversation;
    }
}
