package app.protocol;

/**
 * Magazine source. The one-letter aliases match the field names. source has no alias, so get and
 * put cannot reach it; use setSourceType and getSourceType.
 */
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
    /**
     * p is the only nested file here, and it starts null.
     */
    @FieldAlias(name = "p")
    private FileInfo p;
    private MagazineSourceTypeData source;
    @FieldAlias(name = "s")
    private String s;

    public void setSourceType(MagazineSourceTypeData source) {
        this.source = source;
    }

    public void setP(FileInfo p) {
        this.p = p;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    @Override
    public DataKind getKind() {
        return DataKind.magazine_source_data;
    }

    public void setE(String e) {
        this.e = e;
    }

    public MagazineSourceTypeData getSourceType() {
        return source;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public FileInfo getP() {
        return p;
    }

    public String getE() {
        return e;
    }

    public String getDs() {
        return ds;
    }
}
