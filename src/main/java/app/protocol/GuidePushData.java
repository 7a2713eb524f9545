package app.protocol;

/**
 * A guide push entry. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class GuidePushData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.guide_push_data;
    }
}
