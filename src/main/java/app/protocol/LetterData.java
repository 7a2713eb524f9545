package app.protocol;

/**
 * One private letter. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class LetterData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.letter_data;
    }
}
