/*
 * Holds one magazine source: strings with short aliases exposed through descriptive accessors, a
 * preview FileInfo and a linked source type. Each Java field name equals its alias. So get("i")
 * reads the value getId returns, and put("ds", ...) targets the value getSubscribe returns.
 */
package app.protocol;

public class MagazineSourceData extends BaseData {
    @FieldAlias(name = "ds")
    private String ds;
    @FieldAlias(name = "description")
    private String description;
    @FieldAlias(name = "e")
    private String e;
    @FieldAlias(name = "i")
    private String i;
    @FieldAlias(name = "n")
    private String n;
    @FieldAlias(name = "p")
    private FileInfo p;
    /**
     * The only unaliased field here, so the type data set through setTypeData is invisible to get,
     * put and keys.
     */
    private MagazineSourceTypeData source;
    @FieldAlias(name = "s")
    private String s;

    public void setTypeData(MagazineSourceTypeData source) {
        this.source = source;
    }

    public void setPreviewImage(FileInfo p) {
        this.p = p;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return i;
    }

    public void setId(String i) {
        this.i = i;
    }

    public String getName() {
        return n;
    }

    public void setName(String n) {
        this.n = n;
    }

    public String getSequence() {
        return s;
    }

    public void setSequence(String s) {
        this.s = s;
    }

    @Override
    public DataKind getKind() {
        return DataKind.magazine_source_data;
    }

    public void setEnabled(String e) {
        this.e = e;
    }

    public MagazineSourceTypeData getTypeData() {
        return source;
    }

    public void setSubscribe(String ds) {
        this.ds = ds;
    }

    public FileInfo getPreviewImage() {
        return p;
    }

    public String getEnabled() {
        return e;
    }

    public String getSubscribe() {
        return ds;
    }
}
