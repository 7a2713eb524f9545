package app.protocol;

/**
 * A panel entry. Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class PanelData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.panel;
    }
}
