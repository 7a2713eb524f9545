package app.protocol;

/**
 * Binds the request packets and the magazine, plugin, statistic and wallpaper data kinds that
 * ProtocolRegistry leaves out to their classes.
 */
public class DataTypeRegistry {

    public void registerDataTypes() {
        DataKind.register(DataKind.download_data, DownloadTaskData.class);
        DataKind.register(DataKind.file, FileInfo.class);
        DataKind.register(DataKind.magazine_conetent_data, MagazineContentData.class);
        DataKind.register(DataKind.magazine_label_data, MagazineLabelData.class);
        DataKind.register(DataKind.magazine_source_data, MagazineSourceData.class);
        DataKind.register(DataKind.magazine_source_type_data, MagazineSourceTypeData.class);
        DataKind.register(DataKind.plugin, PluginData.class);
        DataKind.register(DataKind.simple_magazine_content_list_by_source_protocol, MagazineContentListBySource.class);
        DataKind.register(DataKind.simple_magazine_content_list_protocol, MagazineContentList.class);
        DataKind.register(DataKind.simple_magazine_label_list_protocol, MagazineLabelList.class);
        DataKind.register(DataKind.simple_magazine_source_type_list_protocol, MagazineSourceTypeList.class);
        DataKind.register(DataKind.simple_magazine_subscribe_protocol, MagazineSubscribe.class);
        DataKind.register(DataKind.simple_plugin_query_protocol, QueryPluginRequest.class);
        DataKind.register(DataKind.simple_plugin_update_protocol, UpdatePluginRequest.class);
        DataKind.register(DataKind.simple_query_magazine_content_list_by_source_protocol, MagazineQueryContentListBySource.class);
        DataKind.register(DataKind.simple_query_send_level_protocol, SendLevelQuery.class);
        DataKind.register(DataKind.simple_query_statistic_list_protocol, StatisticList.class);
        DataKind.register(DataKind.simple_upload_statistic_protocol, UploadStatistic.class);
        DataKind.register(DataKind.statistic_item_data, StatisticItemData.class);
        DataKind.register(DataKind.wallpaper_item, WallpaperItemData.class);
        DataKind.register(DataKind.wallpaper_local, WallpaperLocalData.class);
        DataKind.register(DataKind.wallpaper_resource, WallpaperResourceData.class);
        DataKind.register(DataKind.wallpaper_source, WallpaperSourceData.class);
        DataKind.register(DataKind.weather_city_data, WeatherCityData.class);
    }
}
