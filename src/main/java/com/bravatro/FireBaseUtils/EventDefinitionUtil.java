/*
 * Holds the event-name strings for analytics counters, grouped by area: app entry, magazine
 * activation sources, widget displays, the customize flow and the image-picker popup. Each value
 * is a lowercase key string, apart from the size labels, that a caller can pass as the key of
 * CollectDataUtils.logBuryPoint.
 */
package com.bravatro.FireBaseUtils;

/**
 * The fields are public static but not final, so reassigning one at run time changes the name that
 * every later reader sends; they are not compile-time constants.
 */
public class EventDefinitionUtil {
    //基础信息
    public static String basicEntryFromTotal = "basic_entry_from_total";//入口来源总次数
    public static String basicBgactiveTotal = "basic_bgactive_total";// 切后台总次数

    //Magazine信息
    public static String maEntryFromTotal = "ma_entry_from_total";// App内唱活总次数
    public static String maEntryFromWidget = "ma_entry_from_widget";// 点击widget时唱活次数
    public static String maEntryFromPush = "ma_entry_from_push";// 点击push时唱活次数
    public static String maEntryFromNotification = "ma_entry_from_notification";// 点击广告栏时唱活次数
    public static String maEntryFromAlert = "ma_entry_from_alert";// 点击异常机制提示弹窗唱活次数
    public static String maEntryFromIcon = "ma_entry_from_icon";//点击icon唱活次数

    //widget信息
    public static String widgetTctShow = "widget_tct_show";//推荐widget显示次数
    public static String widgetWeatherShow = "widget_weather_show";//天气widget显示次数
    /**
     * The widget size keys keep the size label's capital letter, so 4x1A, 1x1A, 2x2A and 2x2B
     * reach the event logger with an uppercase letter inside an otherwise lowercase name.
     */
    public static String widget4x1AShow = "widget_4x1A_show";//4x1A widget显示次数
    public static String widget4x2AShow = "widget_4x2A_show";//4x2A widget显示次数
    public static String widgetMiniShow = "widget_mini_show";//mini widget显示次数
    public static String widgetTimeShow = "widget_time_show";//时间widget显示次数
    public static String widget1x1AShow = "widget_1x1A_show";//1x1A widget显示次数
    public static String widget2x2AShow = "widget_2x2A_show";//2x2A widget显示次数
    public static String widget2x2BShow = "widget_2x2B_show";//2x2B widget显示次数

    //选图Activity信息
    //1.自定义入口信息
    public static String customizeEntryTotal = "customize_entry_total";// 自定义入口总次数
    /**
     * The replace popup, replace success and replace cancel keys name the prompt shown when a
     * wallpaper is already in use and the two buttons on it.
     */
    public static String customizeReplacePopup = "customize_replace_popup";// 当前有在用壁纸，弹出覆盖提示
    public static String customizeReplaceSuccess = "customize_replace_success";// 当前有在用壁纸，点击“替换”
    public static String customizeReplaceCancel = "customize_replace_cancel";// 当前有在用壁纸，点击“取消“
    //2.壁纸弹窗提示
    public static String customizeNonePopup = "customize_none_popup";// 当前没有壁纸，弹窗提示
    public static String customizeExistPopup = "customize_exist_popup";// 当前有在用壁纸，弹窗提示
    //选图弹窗信息
    public static String widgetguidePopup = "widgetguide_popup";//弹窗选图时展现Popup次数
    public static String widgetguideClickUse = "widgetguide_click_use";//点击use次数
    public static String widgetguideClickMore = "widgetguide_click_more";//点击more次数


}
