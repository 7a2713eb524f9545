package app.protocol;

/**
 * A named document and where each language variant of it lies: "dir/file.xml" becomes
 * "dir/<lang>/file.xml" for a language, and stays as it is for none.
 */
public class PathFileData {

    private String name;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getKey(String lang) {
        return lang == null ? name : name + "_" + lang;
    }

    public String getPath(String lang) {
        if (lang == null) {
            return path;
        }
        int slash = path.lastIndexOf('/');
        return path.substring(0, slash + 1) + lang + "/" + path.substring(slash + 1);
    }
}
