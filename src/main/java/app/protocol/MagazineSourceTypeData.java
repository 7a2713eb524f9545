package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Aliases match the one-letter field names, so get("sl") and put("sl", ...) reach the list.
 */
public class MagazineSourceTypeData extends BaseData {
    @FieldAlias(name = "e")
    private String e;
    @FieldAlias(name = "i")
    private String i;
    @FieldAlias(name = "n")
    private String n;
    @FieldAlias(name = "s")
    private String s;
    /**
     * Starts as an empty list; setSl may replace it, null included.
     */
    @FieldAlias(name = "sl")
    private List sl = new ArrayList();

    public void setSl(List sl) {
        this.sl = sl;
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

    public List getSl() {
        return sl;
    }

    public void setE(String e) {
        this.e = e;
    }

    @Override
    public DataKind getKind() {
        return DataKind.magazine_source_type_data;
    }

    public String getE() {
        return e;
    }
}
