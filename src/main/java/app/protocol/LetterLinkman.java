package app.protocol;

/**
 * A private-letter contact. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class LetterLinkman extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.letter_linkman;
    }
}
