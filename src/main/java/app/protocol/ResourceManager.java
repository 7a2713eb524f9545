package app.protocol;

import java.io.File;

/**
 * The resource the lock screen shows: its path and type, its name and id (the file name and the
 * name without extension), and the folders the engine searches for its parts.
 */
public class ResourceManager {

    private String path;
    private LockScreenHost.ResType type;

    public void load(String resPath, LockScreenHost.ResType resType) {
        this.path = resPath;
        this.type = resType;
    }

    public void clear() {
        path = null;
        type = null;
    }

    public String getPath() {
        return path;
    }

    public LockScreenHost.ResType getType() {
        return type;
    }

    /** The folder of the resource, then the SDK's data folder. */
    public String[] getSearchPaths() {
        String parent = path == null ? null : new File(path).getParent();
        return parent == null ? new String[] { PathHelper.getDataDirPath() }
                : new String[] { parent + "/", PathHelper.getDataDirPath() };
    }

    public boolean contains(String resPath) {
        return path != null && path.equals(resPath);
    }

    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    public String getResId() {
        String name = getName();
        return name == null || name.indexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }
}
