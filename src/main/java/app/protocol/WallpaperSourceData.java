/*
 * Full wallpaper source: plugins, resources, an embedded item and file descriptors, with the zip
 * file marked deprecated. Construction also builds a WallpaperItemData and two PluginData objects.
 * Each of these registers its own class's fields in BaseData the first time it is built.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSourceData extends BaseData {
    @FieldAlias(name = "detail_image")
    private FileInfo detailImage = new FileInfo();
    @FieldAlias(name = "enable")
    private String enable = null;
    @FieldAlias(name = "extPlugin")
    private PluginData extPlugin = new PluginData();
    @FieldAlias(name = "hash")
    private String hash = null;
    @FieldAlias(name = "itemData")
    private final WallpaperItemData itemData = new WallpaperItemData();
    @FieldAlias(name = "mainPlugin")
    private PluginData mainPlugin = new PluginData();
    @FieldAlias(name = "pluginList")
    private List pluginList = new ArrayList();
    /**
     * itemData and resourceList are final, while pluginList can be replaced outright.
     */
    @FieldAlias(name = "resourceList")
    private final List resourceList = new ArrayList();
    @FieldAlias(name = "sequence")
    private String sequence = null;
    @Deprecated
    @FieldAlias(name = "zip_file")
    private FileInfo zipFile = new FileInfo();

    public WallpaperSourceData() {

    }

    public DataKind getKind() {
        return DataKind.wallpaper_source;
    }
}
