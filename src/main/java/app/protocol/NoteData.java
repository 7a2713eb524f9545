package app.protocol;

/**
 * A note. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class NoteData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.note_data;
    }
}
