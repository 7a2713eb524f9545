/*
 * Describes one plugin. id, package name and version have accessors; the other aliased fields can
 * be reached only through BaseData's get and put.
 */
package app.protocol;

public class PluginData extends BaseData {
    /**
     * The aliases "ck", "a", "ks" and "u" differ from these Java names, so lookups must use the
     * alias.
     */
    @FieldAlias(name = "ck")
    private String can_kellself_when_wallpaper;
    @FieldAlias(name = "a")
    private String encryption;
    /**
     * Starts as an empty FileInfo rather than null.
     */
    @FieldAlias(name = "file")
    private FileInfo file = new FileInfo();
    @FieldAlias(name = "id")
    private String id;
    @FieldAlias(name = "ks")
    private String killself;
    /**
     * Stored as an int, unlike the other fields. How put converts a value for it is left to
     * FieldValueConverter.
     */
    @FieldAlias(name = "network")
    private int network;
    @FieldAlias(name = "packageName")
    private String packageName;
    @FieldAlias(name = "u")
    private String use_by_system_ui;
    @FieldAlias(name = "version")
    private String version;

    public PluginData() {
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public DataKind getKind() {
        return DataKind.plugin;
    }
}
