/*
 * Holds file metadata in five String fields, each tagged with a FieldAlias equal to its own name,
 * and reports DataKind.file. Unlike the request classes, it extends BaseData and has no host, path
 * or token.
 */
package app.protocol;

public class FileInfo extends BaseData {

    @FieldAlias(name = "url")
    private String url = null;

    @FieldAlias(name = "hash")
    private String hash = null;

    @FieldAlias(name = "path")
    private String path = null;

    /**
     * The length is held as text, not as a number.
     */
    @FieldAlias(name = "length")
    private String length = null;

    @FieldAlias(name = "memory")
    private String memory;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public DataKind getKind() {
        return DataKind.file;
    }

}
