/*
 * Models one magazine content item: text, timing, display and statistics strings, file
 * descriptors, download and plugin data, and a jump map. Most fields carry a short @FieldAlias, so
 * BaseData's get and put address them by alias. For example, get("suc") builds the key
 * "app.protocol.MagazineContentData.suc" and reads the success field. The plain accessors work on
 * the same fields directly. Several aliases differ from the Java names, so both spellings matter
 * when a field is renamed or added.
 */
package app.protocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineContentData extends BaseData {
    @FieldAlias(name = "ad")
    private String ad;
    @FieldAlias(name = "content")
    private String content;
    private int count;
    /**
     * Registered as "df"; getDynamicFile and setDynamicFile are its accessors.
     */
    @FieldAlias(name = "df")
    private FileInfo dataFile;
    @FieldAlias(name = "detail_color")
    private String detailColor;
    @FieldAlias(name = "detail_title")
    private String detailTitle;
    @FieldAlias(name = "download_data")
    private DownloadTaskData downloadData;
    @FieldAlias(name = "enabled")
    private String enabled;
    @FieldAlias(name = "file")
    private FileInfo file;
    @FieldAlias(name = "id")
    private String id;
    private int index;
    /**
     * Raw List, so resolveClass finds no type argument here and returns List itself.
     */
    @FieldAlias(name = "label_list")
    private List labelList;
    /**
     * Explicitly null, so getMainPlugin returns null until setMainPlugin is called. jumpMap, by
     * contrast, starts as an empty HashMap.
     */
    @FieldAlias(name = "main_plugin")
    private PluginData mainPlugin = null;
    @FieldAlias(name = "name")
    private String name;
    @FieldAlias(name = "network")
    private String network;
    @FieldAlias(name = "sequence")
    private String sequence;
    @FieldAlias(name = "source")
    private String source;
    /**
     * Null until set. The alias "source_data" is a separate key from the "source" string above.
     */
    @FieldAlias(name = "source_data")
    private MagazineSourceData sourceData;
    /**
     * The aliases "suc" and "sus" back getSuccess and getSuspend.
     */
    @FieldAlias(name = "suc")
    private String success;
    @FieldAlias(name = "sus")
    private String suspend;
    /**
     * Thumbnail file under the alias "tf", read by getThumbnailFile.
     */
    @FieldAlias(name = "tf")
    private FileInfo thumbFile;
    /**
     * Start and end times are kept as strings exactly as assigned; nothing in this class parses
     * them.
     */
    @FieldAlias(name = "time_end")
    private String timeEnd;
    @FieldAlias(name = "time_start")
    private String timeStart;
    @FieldAlias(name = "title")
    private String title;
    /**
     * The Java field is typeName, with alias "type" and accessors getType and setType, so
     * get("typeName") finds nothing.
     */
    @FieldAlias(name = "type")
    private String typeName;
    private String summary;
    @FieldAlias(name = "stat_url_show")
    private String statUrlShow;
    @FieldAlias(name = "stat_url_click")
    private String statUrlClick;
    /** Local state, kept only in the database: file on disk, favourite mark, times shown. */
    private String exist;
    /**
     * Like exist, favorite and shownNum have no alias, so they are invisible to get, put and keys.
     */
    private int favorite;
    private int shownNum;
    @FieldAlias(name = "jump_map")
    private Map jumpMap = new HashMap();

    public String getEnabled() {
        return enabled;
    }

    public List getLabelList() {
        return labelList;
    }

    public void setIndex(int i) {
        index = i;

    }

    public void setMainPlugin(PluginData mainPlugin) {
        this.mainPlugin = mainPlugin;

    }

    public PluginData getMainPlugin() {
        return mainPlugin;
    }

    public void setLabelList(List labelList) {
        this.labelList = labelList;

    }

    public void setDynamicFile(FileInfo dataFile) {
        this.dataFile = dataFile;

    }

    public FileInfo getFile() {
        return file;
    }

    public MagazineSourceData getSourceData() {
        return sourceData;
    }

    public void setSourceData(MagazineSourceData sourceData) {
        this.sourceData = sourceData;

    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getNetwork() {
        return network;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public DownloadTaskData getDownloadData() {
        return downloadData;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    public Map getJumpMap() {
        return jumpMap;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public DataKind getKind() {
        // getNodeName returns this constant's name, magazine_conetent_data, as the node name.
        return DataKind.magazine_conetent_data;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileInfo getThumbnailFile() {
        return thumbFile;
    }

    public FileInfo getDynamicFile() {
        return dataFile;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuccess() {
        return success;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSuspend() {
        return suspend;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCount() {
        return count;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getId() {
        return id;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getSummary() {
        return summary;
    }

    public void setType(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getDetailColor() {
        return detailColor;

    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return title;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public void setThumbnailFile(FileInfo thumbFile) {
        this.thumbFile = thumbFile;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getType() {
        return typeName;
    }

    public String getSequence() {
        return sequence;
    }

    public String getAd() {
        return ad;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setFile(FileInfo file) {
        this.file = file;
    }

    public void setDownloadData(DownloadTaskData downloadData) {
        this.downloadData = downloadData;
    }

    public void setJumpMap(Map jumpMap) {
        this.jumpMap = jumpMap;

    }

    public String getStatUrlShow() {
        return statUrlShow;
    }

    public void setStatUrlShow(String statUrlShow) {
        this.statUrlShow = statUrlShow;
    }

    public String getStatUrlClick() {
        return statUrlClick;
    }

    public void setStatUrlClick(String statUrlClick) {
        this.statUrlClick = statUrlClick;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getShownNum() {
        return shownNum;
    }

    public void setShownNum(int shownNum) {
        this.shownNum = shownNum;
    }
}
