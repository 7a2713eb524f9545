/*
 * One wallpaper resource: image, thumbnail and script file descriptors, type, key and interact
 * strings, and parameter and resource maps.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class WallpaperResourceData extends BaseData {

    @FieldAlias(name = "image")
    private final FileInfo image = new FileInfo();
    @FieldAlias(name = "interact")
    private String interact = null;
    @FieldAlias(name = "key")
    private String key = null;
    @FieldAlias(name = "paramMap")
    private Map paramMap = new HashMap();
    @FieldAlias(name = "resourceMap")
    private Map resourceMap = new HashMap();
    /**
     * The Java name scriptFile is registered as "script_file". Unlike image and thumbnail, it is
     * not final.
     */
    @FieldAlias(name = "script_file")
    private FileInfo scriptFile = new FileInfo();
    @FieldAlias(name = "thumbnail")
    private final FileInfo thumbnail = new FileInfo();
    @FieldAlias(name = "type")
    private String type = null;

    public DataKind getKind() {
        return DataKind.wallpaper_resource;
    }
}
