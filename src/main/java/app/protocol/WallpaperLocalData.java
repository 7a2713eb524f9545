/*
 * Describes one locally held wallpaper. It is mostly string metadata, plus file descriptors and
 * main and extension plugins that start as fresh objects rather than null. toString prints only
 * id, type, name, description and enable.
 */
package app.protocol;

public class WallpaperLocalData extends BaseWallpaperData {

    @FieldAlias(name = "author")
    private String author;
    @FieldAlias(name = "color")
    private String color;
    @FieldAlias(name = "comment_count")
    private String comment_count;
    @FieldAlias(name = "description")
    private String description;
    @FieldAlias(name = "designer")
    private String designer;
    @FieldAlias(name = "designerPortrait")
    private FileInfo designerPortrait = new FileInfo();
    @FieldAlias(name = "enable")
    private String enable;
    /**
     * Each new instance also builds two PluginData objects, here and for mainPlugin below. The
     * first of these triggers PluginData's one-time field scan in BaseData.
     */
    @FieldAlias(name = "extPlugin")
    private PluginData extPlugin = new PluginData();
    @FieldAlias(name = "font_color")
    private String font_color;
    @FieldAlias(name = "hash")
    private String hash;
    @FieldAlias(name = "id")
    private String id;
    @FieldAlias(name = "libso_version")
    private String libso_version;
    @FieldAlias(name = "like")
    private String like;
    /**
     * The Java name is like_num but the alias is "liked". The field above uses "like", so these
     * two keys are easy to confuse.
     */
    @FieldAlias(name = "liked")
    private String like_num;
    @FieldAlias(name = "previewFile")
    private FileInfo previewFile = new FileInfo();
    @FieldAlias(name = "mainPlugin")
    private PluginData mainPlugin = new PluginData();
    @FieldAlias(name = "money")
    private String money;
    @FieldAlias(name = "name")
    private String name;
    @FieldAlias(name = "present_money")
    private String present_money;
    @FieldAlias(name = "preview_count")
    private String preview_count;
    @FieldAlias(name = "search")
    private String search;
    /**
     * Starts as an empty string rather than null, unlike the other strings here.
     */
    @FieldAlias(name = "sequence")
    private String sequence = "";
    @FieldAlias(name = "short_hash")
    private String short_hash;
    /**
     * The thumbnail, horizontal thumbnail and zip file are final, so plain assignment cannot swap
     * them after construction.
     */
    @FieldAlias(name = "thumbnail")
    private final FileInfo thumbnail = new FileInfo();
    @FieldAlias(name = "thumbnail_horizontal")
    private final FileInfo thumbnail_horizontal = new FileInfo();
    @FieldAlias(name = "time")
    private String time;
    @FieldAlias(name = "total_length")
    private String total_length;
    @FieldAlias(name = "type")
    private String type;
    @FieldAlias(name = "userid")
    private String userid;
    @FieldAlias(name = "version")
    private String version;
    @FieldAlias(name = "zip_file")
    private final FileInfo zip_file = new FileInfo();
    @FieldAlias(name = "download")
    private String download;
    @FieldAlias(name = "download_param")
    private String download_param;
    @FieldAlias(name = "download_type")
    private String download_type;

    public WallpaperLocalData() {
    }

    public DataKind getKind() {
        return DataKind.wallpaper_local;
    }

    public String toString() {
        // Parts are separated by "!". An instance with id "7", type "2" and nothing else set
        // prints WallpaperLocalData {ID:7!type:2!name:null!des:null!enable:null}.
        StringBuilder detail = new StringBuilder();
        detail.append("WallpaperLocalData {");
        detail.append("ID:").append(this.id);
        detail.append("!type:").append(this.type);
        detail.append("!name:").append(this.name);
        detail.append("!des:").append(this.description);
        detail.append("!enable:").append(this.enable);
        detail.append("}");
        return detail.toString();
    }
}
