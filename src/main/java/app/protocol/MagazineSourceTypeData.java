/*
 * Groups magazine sources under one type, with id, name, sequence and enabled strings plus a
 * source list registered under the alias "sl".
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class MagazineSourceTypeData extends BaseData {
    @FieldAlias(name = "e")
    private String e;
    @FieldAlias(name = "i")
    private String i;
    @FieldAlias(name = "n")
    private String n;
    @FieldAlias(name = "s")
    private String s;
    @FieldAlias(name = "sl")
    private List sl = new ArrayList();

    public void setSourceList(List sl) {
        this.sl = sl;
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

    public List getSourceList() {
        return sl;
    }

    public void setEnabled(String e) {
        this.e = e;
    }

    @Override
    public DataKind getKind() {
        return DataKind.magazine_source_type_data;
    }

    public String getEnabled() {
        return e;
    }
}
