/*
 * Holds the string ids for events, keys and pages as public static fields, with no methods. Values
 * are mostly lower-case and underscore-joined, and most mirror their field name. Some do not:
 * NOTIFICATION_AD_CLICK_TIMES holds click_notification_ads, and initial_setting_setPassword_page
 * keeps a capital P, which String comparison treats as distinct. So search by value, not by field
 * name. The fields are not final, so any assignment elsewhere changes the id every later reader
 * sees. Related ids form families that differ by one word, such as ad kind or a position digit,
 * and the class offers no lookup from a kind or index to a family member.
 */
package com.ralsadex.lockscreen.statistics;

/**
 * Has only the implicit public constructor; an instance carries no state of its own, since every
 * field is static.
 */
public class ReportData {
    /**
     * The page ids start with this prefix: 'page_' + 'shortcut' equals PAGE_SHORTCUT, and the same
     * holds for PAGE_LOCKSCREEN_DURATION and PAGE_NEWS_LAYOUT_DURATION. Joining it onto a value
     * that already starts with page_ would double it, giving 'page_page_shortcut'.
     */
    public static String PAGE_HEADER = "page_";

    //解锁方式
    public static String KEY_ID_UNLOCK_TYPE = "key_unlock_type";
    //解锁方式
    public static String KEY_ID_TO_UNLOCK_TYPE = "key_to_unlock_type";
    //红头通知的开关状态
    public static String KEY_ID_UNLOCK_LOCK_STATE = "key_unlock_lock_state";
    //通知次数是否开启
    public static String KEY_NOTIFICATION_ENABLE = "key_notification_enable";
    //亮屏标志
    public static String KEY_EVENT_SCREENON = "screen_on";
    //亮屏充电
    public static String CHANGE_WITH_SCREEN_ON = "charging_with_screen_on";
    //EventId
    //解锁方式分类
    public static String EVENT_OPEN_PHONE = "event_open_phone";
    /**
     * Second member of the unlock-method group that begins at EVENT_OPEN_PHONE; the two values
     * differ only in their last word. LOCK_SCREEN_TOUCH_CAMERA_ICON further down has a different
     * value, so it is a separate id, not an alias.
     */
    public static String EVENT_OPEN_CAMERA = "event_open_camera";
    //充电解锁的次数
    public static String EVENT_LOCK_CHARGING = "event_lock_charging";
    //全屏亮屏时长
    public static String PAGE_LOCKSCREEN_DURATION = "page_lockscreen_duration";
    //锁屏间隔
    public static String EVENT_KEYGUARD_INTERVAL = "event_keyguard_interval";
    //锁屏间隔的key
    public static String KEY_KEYGUARD_INTERVAL = "key_keyguard_interval";
    //锁屏页面新闻停留新闻界面的次数和停留的时间
    public static String EVENT_ENTER_NEWS_FRAMELAYOUT = "event_enter_news_framelayout";
    /**
     * Sits in the news-page group described above. Its value carries the event_ prefix, while the
     * duration id for the same group starts with page_, so the two families cannot be told apart
     * by one shared prefix.
     */
    public static String EVENT_CLICK_NEWS = "event_click_news";
    /**
     * Begins with PAGE_HEADER's text. TIME_PERIOD_NEWS_LAYOUT further down is a different string
     * also tied to the news layout's duration; because the values differ, the two are separate ids
     * and cannot be swapped.
     */
    public static String PAGE_NEWS_LAYOUT_DURATION = "page_news_layout_duration";
    //一条新闻暴光数据
    public static String EVENT_A_PIECE_OF_NEWS_EXPOSURE = "event_a_piece_of_news_exposure";
    //点击加载更多新闻
    public static String EVENT_CLICK_LOAD_REFRESH = "event_click_load_refresh";
    //关闭屏保的次数
    public static String EVENT_CLOSE_SCREEN_SAVER = "event_close_screen_saver";
    /**
     * Counterpart of EVENT_CLOSE_SCREEN_SAVER; the values differ only in show versus close.
     * EVENT_SCREEN_SAVER_CLOSE_AD and EVENT_SCREEN_SAVER_CLICK_AD are further distinct ids for the
     * screen-saver ad.
     */
    public static String EVENT_SHOW_SCREEN_SAVER = "event_show_screen_saver";
    //关闭屏保广告
    public static String EVENT_SCREEN_SAVER_CLOSE_AD = "event_screen_saver_close_ad";
    //幕布广告
    public static String EVENT_CURTAIN_OPENED_AD = "event_curtain_opened_ad";
    //快捷方式
    public static String PAGE_SHORTCUT = "page_shortcut";
    //快捷方式的访问次数
    public static String ACCESS_SHORTCUT = "access_shortcut";
    //用户指引
    public static String TRACKER_GUIDE_PAGE = "tracker_guide_page";
    //初始化引导页
    public static String INITIAL_GUIDE_PAGE = "initial_guide_page";
    //禁用系统锁屏成功
    public static String DISABLE_SYSTEM_LOCK_SUCCESS = "disable_system_lock_screen_success";
    //禁用系统锁屏失败
    public static String DISABLE_SYSTEM_LOCK_FAIL = "disable_system_lock_screen_fail";
    //用户快捷方式中添加删除次数,
    public static String FAVOURITE_APP_NUM = "favourite_app_num";
    //用户快捷方式中添加删除app的名称与个数
    public static String FAVOURITE_APP_NAME = "favourite_app_name";
    //用户点击快捷方式中"+"按钮的次数
    public static String SHORTCUT_CLICK_PLUS = "shortcut_click_plus";
    //用户点击快捷方式中color_blue的应用名称的列表包含八个应用名称
    public static String CLICK_FAVOURITE_APP_NAME_LIST = "click_favourite_app_name_list";
    //用户在快捷方式的点击次数 0-7
    public static String CLICK_FAVOURITE_APP_POSITION0 = "click_favourite_app_position0";
    /**
     * The eight position ids run from 0 to 7 and differ only in their final digit; index 1 maps
     * here. There is no array over them, so code turning an index into an id must pick the field
     * itself, and an index below 0 or above 7 has no id.
     */
    public static String CLICK_FAVOURITE_APP_POSITION1 = "click_favourite_app_position1";
    /**
     * Index 2; the value is the shared stem click_favourite_app_position followed by the digit 2.
     */
    public static String CLICK_FAVOURITE_APP_POSITION2 = "click_favourite_app_position2";
    /**
     * Index 3; only the trailing digit separates it from its neighbours, so a typo in the digit
     * yields a valid but wrong id.
     */
    public static String CLICK_FAVOURITE_APP_POSITION3 = "click_favourite_app_position3";
    /**
     * Index 4, the first slot in the second half of the 0 to 7 range.
     */
    public static String CLICK_FAVOURITE_APP_POSITION4 = "click_favourite_app_position4";
    /**
     * Index 5; same stem, trailing digit 5.
     */
    public static String CLICK_FAVOURITE_APP_POSITION5 = "click_favourite_app_position5";
    /**
     * Index 6; same stem, trailing digit 6.
     */
    public static String CLICK_FAVOURITE_APP_POSITION6 = "click_favourite_app_position6";
    /**
     * Last slot, index 7. The eight slots match the count of eight named in TIP_MAX_EIGHT_APPS and
     * CLICK_FAVOURITE_APP_NAME_LIST.
     */
    public static String CLICK_FAVOURITE_APP_POSITION7 = "click_favourite_app_position7";
    //用户点击快捷方式的应用名称
    public static String CLICK_FAVOURITE_APP_NAME = "click_favourite_app_name";
    //开始删除的次数-从长按快捷方式图标开始编辑,点击“完成”按钮结束为一个周期
    public static String ENTER_DELETE_MODE = "enter_delete_mode";
    //点击屏幕待选应用列表页面的确定按钮的次数
    public static String CLICK_CONFIRM_SELECT_APP_PAGE = "click_confirm_select_app_page";
    //点击屏幕待选应用列表页面的返回按钮的次数
    public static String CLICK_BACK_SELECT_APP_PAGE = "click_back_select_app_page";
    //可添加8个以上应用提示次数(在点击“+”图标的条件下)
    public static String TIP_MAX_EIGHT_APPS = "tip_max_eight_apps";
    //锁屏充电时长
    public static String TIME_PERIOD_LOCK_CHARGING = "time_period_lock_charging";
    //亮屏时长
    public static String TIME_PERIOD_SCREEN_ON = "time_period_screen_on";
    //亮屏充电时长
    public static String TIME_PERIOD_CHARGE_WITH_SCREEN_ON = "time_period_charge_with_screen_on";
    //锁屏新闻时长
    public static String TIME_PERIOD_NEWS_LAYOUT = "time_period_news_layout";
    //锁屏是否开启密码功能
    public static String IS_DEVICE_SECURE = "is_device_secure";
    //锁屏新闻的加载成功失败次数
    public static String NEWS_LAYOUT_LOAD_TIME = "news_layout_load_time";
    //右上角通知栏出现可用的数量
    public static String NOTIFICATION_INFO = "notification_info";
    //右上角通知栏是否被打开
    public static String OPEN_NOTIFICATION_INFO = "open_notification_info";

    //点击新闻的次数
    public static String CLICK_NEWS_0_50 = "click_news_0_50";
    /**
     * Middle bucket of three. The ranges share their end points (0_50, 50_100, 100_150), so a
     * value of exactly 50 could fit this bucket or the first, and the caller must choose. No id
     * exists for values above 150.
     */
    public static String CLICK_NEWS_50_100 = "click_news_50_100";
    /**
     * Top bucket. A value of 150 sits on its upper edge, and anything beyond it has no bucket, so
     * callers need their own rule for larger values.
     */
    public static String CLICK_NEWS_100_150 = "click_news_100_150";
    //从新闻滑出的次数
    public static String EXIT_NEWS_0_50 = "exit_news_0_50";
    /**
     * Same three-range split as the CLICK_NEWS ids, with exit in place of click. The bounds are
     * identical, so each exit bucket lines up with a click bucket.
     */
    public static String EXIT_NEWS_50_100 = "exit_news_50_100";
    /**
     * Upper exit bucket; like CLICK_NEWS_100_150, it is the last range defined for its family.
     */
    public static String EXIT_NEWS_100_150 = "exit_news_100_150";
    //各广告源的加载时间和网络情况
    public static String BIG_ADS_LOAD_TIME_AND_NET_INFO = "big_ads_load_time_and_net_info";
    /**
     * Stream member of the five load-time ids (big, stream, curtain, charge, notification).
     * Weather has no id on this stem; its load time uses WEATHER_AD_LOAD_TIME instead.
     */
    public static String STREAM_ADS_LOAD_TIME_AND_NET_INFO = "stream_ads_load_time_and_net_info";
    /**
     * Curtain member. Its failure counterpart, CURTAIN_ADS_LOAD_FAILED, also keeps the plural
     * 'ads' in its value.
     */
    public static String CURTAIN_ADS_LOAD_TIME_AND_NET_INFO = "curtain_ads_load_time_and_net_info";
    /**
     * Charge member; its failure counterpart is CHARGE_ADS_LOAD_FAILED.
     */
    public static String CHARGE_ADS_LOAD_TIME_AND_NET_INFO = "charge_ads_load_time_and_net_info";
    /**
     * Last of the five. NOTIFICATION_ADS_LOAD_FAILED is its failure counterpart, while the request
     * counts for the same kind use the singular 'ad' in NOTIFICATION_AD_REQUEST_TIMES, so a search
     * for 'notification_ads' misses those.
     */
    public static String NOTIFICATION_ADS_LOAD_TIME_AND_NET_INFO = "notification_ads_load_time_and_net_info";
    //应用墙的加载时间
    public static String APPWALL_LOAD_SUCCESS_DURATION = "appwall_load_success_duration";
    //大图下载加载失败
    public static String BIG_ADS_LOAD_FAILED = "big_ads_load_failed";
    //流转图的加载失败
    public static String STREAM_ADS_LOAD_FAILED = "stream_ads_load_failed";
    //幕布的加载失败
    public static String CURTAIN_ADS_LOAD_FAILED = "curtain_ads_load_failed";
    //充电屏保的加载失败
    public static String CHARGE_ADS_LOAD_FAILED = "charge_ads_load_failed";
    //通知的加载失败
    public static String NOTIFICATION_ADS_LOAD_FAILED = "notification_ads_load_failed";
    //应用墙的加载失败
    public static String APPWALL_LOAD_FAILED = "appwall_load_failed";
    //幕布的出现次数
    public static String CURTAIN_APPEARANCE_TIMES = "curtain_appearance_times";
    //滑动解锁需要的时间
    public static String SWIPE_UNLOCK_TIME = "swipe_unlock_time";
    //图形解锁需要的时间
    public static String PATTERN_UNLOCK_TIME = "pattern_unlock_time";
    //pin解锁需要的时间
    public static String PIN_UNLOCK_TIME = "pin_unlock_time";
    //七天内在锁屏出现开启锁屏通知的次数
    public static String APPEARANCE_OF_NOTIFICATION_ENABLE = "appearance_of_notification_enable";
    //点击开启锁屏功能按钮的次数
    public static String NOTIFICATION_CLICK_ENABLE_BTN = "notification_click_enable_btn";
    //点击快捷方式中的广告小图标
    public static String SHORTCUT_CLICK_AD_ITEM = "shortcut_click_ad_item";
    //应用墙弹出的次数
    public static String APP_WALL_EMERGE_TIMES = "app_wall_emerge_times";
    //应用墙的时长
    public static String DURATION_OF_APP_WALL = "duration_of_app_wall";
    //应用墙的点击下载的次数
    public static String APPWALL_CLICK_DOWNLOAD_INSTALL = "appwall_click_download_install";
    //走屏幕顶端下拉菜单进入自定义快捷方式的次数
    public static String ACCESS_SHORT_FROM_CLICK_LINE = "access_shortcut_from_click_line";
    //大图有效暴光次数(数据打点)
    public static String BIG_AD_EFFECTIVE_EXPOSURE_TIMES = "big_ad_effective_exposure_times";
    //流转播放广告有效暴光次数(数据打点)
    public static String STREAM_AD_EFFECTIVE_EXPOSURE_TIMES = "stream_ad_effective_exposure_times";
    //幕布广告有效暴光次数(数据打点)
    public static String CURTAIN_AD_EFFECTIVE_EXPOSURE_TIMES = "curtain_ad_effective_exposure_times";
    //充电广告有效暴光次数(数据打点)
    public static String CHARGE_AD_EFFECTIVE_EXPOSURE_TIMES = "charge_ad_effective_exposure_times";
    //通知栏广告有效暴光次数(数据打点)
    public static String NOTIFICATION_AD_EFFECTIVE_EXPOSURE_TIMES = "notification_ad_effective_exposure_times";
    //每天活跃用户(数据打点)
    public static String TOTAL_ACTIVE_USER_EVERY_DAY = "total_active_user_every_day";
    //天气详情页打开的时候,成功进入的次数(打点)
    public static String ENTER_WEATHER_DETAIL_SUCCESS = "enter_weather_detail_success";
    //天气广告的曝光次数(打点)
    public static String WEATHER_AD_EXPOSURE_TIMES = "weather_ad_exposure_times";
    //天气是出现正常的界面还是资源文件的下载异常(打点)
    public static String WEATHER_SHOW_NORMAL_OR_ERROR = "weather_show_normal_or_error";
    //天气广告加载的时间
    public static String WEATHER_AD_LOAD_TIME = "weather_ad_load_time";
    //幕布广告参与统计的成功显示数量
    public static String CURTAIN_AD_SHOW_SUCCESS = "curtain_ad_show_success";
    //快捷方式下面的推荐应用模块出现的次数
    public static String RECOMMEND_APP_LAYOUT_SHOW = "recommend_app_layout_show";
    //推荐应用界面滑动的次数
    public static String RECOMMEND_PAGE_SCROLLED = "recommend_page_scrolled";
    //推荐页面点击应用的次数
    public static String RECOMMEND_PAGE_CLICK_APP = "recommend_page_click_app";
    //applock的使用数量
    public static String USE_APPLOCK_EVERY_DAY = "use_applock_every_day";
    //applock的setting页面的登出按钮
    public static String APPLOCK_SETTING_PAGE_LOG_OUT = "applock_setting_page_log_out";
    //applock在默认状态选择的策略打点
    public static String APPLOCK_STRATEGY = "applock_strategy";
    //applock的开关状况
    public static String APPLOCK_SWITCH_STATE = "applock_switch_state";
    //applock点击更改密码的按钮
    public static String APPLOCK_CLICK_CHANGE_PWD = "applock_click_change_pwd";
    //应用墙广告icon的出现次数
    public static String APPWALL_AD_ICON_APPEAR = "appwall_ad_icon_appear";
    //用户通过 在通知栏和视窗添加任务与图标 打开天气详情页时,点击滚动24小时天气的按钮
    public static String SCROLL_IN_24_HOURS_WEATHER = "scroll_in_24_hours_weather";
    //用户第三方应用页面,直接进入applock设置界面
    public static String APP_UNLOCK_PAGE_TO_APPLOCK_SETTING = "app_unlock_page_to_applock_setting";
    //天气详情页GlobalBar位置的广告加载失败无法展示
    public static String WEATHER_AD_LOAD_FAIL = "weather_ad_load_fail";
    //第三方应用解锁成功的统计
    public static String THIRD_UNLOCK_SUCCESS = "third_unlock_success";
    //第三方应用解锁失败的统计
    public static String THIRD_UNLOCK_FAIL = "third_unlock_fail";
    //无缓存情况下的大图调用fill方法次数
    public static String BIG_AD_REQUEST_TIMES = "big_ad_request_times";
    //无缓存情况下的流播调用fill方法次数
    public static String STREAM_AD_REQUEST_TIMES = "stream_ad_request_times";
    //无缓存情况下的幕布调用fill方法次数
    public static String CURTAIN_AD_REQUEST_TIMES = "curtain_ad_request_times";
    //无缓存情况下的充电屏保调用fill方法次数
    public static String CHARGE_AD_REQUEST_TIMES = "charge_ad_request_times";
    //无缓存情况下的天气调用fill方法次数
    public static String WEATHER_AD_REQUEST_TIMES = "weather_ad_request_times";
    //无缓存情况下的通知调用fill方法次数
    public static String NOTIFICATION_AD_REQUEST_TIMES = "notification_ad_request_times";
    //无缓存情况下的大图调用fill方法成功
    public static String BIG_AD_REQUEST_SUCCESS_TIMES = "big_ad_request_success_times";
    //无缓存情况下的流播调用fill方法成功
    public static String STREAM_AD_REQUEST_SUCCESS_TIMES = "stream_ad_request_success_times";
    //无缓存情况下的幕布调用fill方法成功
    public static String CURTAIN_AD_REQUEST_SUCCESS_TIMES = "curtain_ad_request_success_times";
    //无缓存情况下的充电屏保调用fill方法成功
    public static String CHARGE_AD_REQUEST_SUCCESS_TIMES = "charge_ad_request_success_times";
    //无缓存情况下的天气调用fill方法成功
    public static String WEATHER_AD_REQUEST_SUCCESS_TIMES = "weather_ad_request_success_times";
    //无缓存情况下的通知调用fill方法成功
    public static String NOTIFICATION_AD_REQUEST_SUCCESS_TIMES = "notification_ad_request_success_times";
    //点击通知栏广告的次数
    public static String NOTIFICATION_AD_CLICK_TIMES = "click_notification_ads";
    //用户点击屏保广告的次数
    public static String EVENT_SCREEN_SAVER_CLICK_AD = "event_screen_saver_click_ad";
    //用户点击天气广告的次数
    public static String CLICK_WEATHER_AD = "click_weather_ad";
    //锁屏列表广告点击次数
    public static String EVENT_NEWS_LAYOUT_CLICK_NORMAL_AD = "event_news_layout_click_normal_ad";
    //锁屏图文广告点击次数
    public static String EVENT_NEWS_LAYOUT_CLICK_BIG_IMAGE_AD = "event_news_layout_click_big_image_ad";
    //幕布广告点击次数
    public static String EVENT_CURTAIN_CLICK_AD = "event_curtain_click_ad";
    //打开新闻页面往下看功能被点击的次数
    public static String NEWS_PAGE_FUNCTION_SHOW_TIMES = "news_page_function_show_times";
    //打开幕布广告点击下方一排广告(查看详情)的次数
    public static String CURTAIN_AD_FUNCTION_SHOW_TIMES = "curtain_ad_function_show_times";
    //打开充电屏保判定出现的次数(附带数据如下:在有缓存的情况下，能出现充电屏保)
    public static String CHARGE_AD_FUNCTION_SHOW_TIMES = "charge_ad_function_show_times";
    //判定天气广告出现的次数(会加载出屏保)
    public static String WEATHER_AD_FUNCTION_SHOW_TIMES = "weather_ad_function_show_times";
    //通知栏广告通知出现的特定次数
    public static String NOTIFICATION_AD_FUNCTION_SHOW_TIMES = "notification_ad_function_show_times";
    //判定大图广告在具体业务统计中出现的次数
    public static String BIG_AD_BUSINESS_SHOW_TIMES = "big_ad_business_show_times";
    //判定流播广告在具体业务统计中出现的次数
    public static String STREAM_AD_BUSINESS_SHOW_TIMES = "stream_ad_business_show_times";
    //判定幕布广告在具体业务统计中出现的次数
    public static String CURTAIN_AD_BUSINESS_SHOW_TIMES = "curtain_ad_business_show_times";
    //判定充电屏保广告在具体业务统计中出现的次数
    public static String CHARGE_AD_BUSINESS_SHOW_TIMES = "charge_ad_business_show_times";
    //判定天气广告在具体业务统计中出现的次数
    public static String WEATHER_AD_BUSINESS_SHOW_TIMES = "weather_ad_business_show_times";
    //判定通知栏广告在具体业务统计中出现的次数
    public static String NOTIFICATION_AD_BUSINESS_SHOW_TIMES = "notification_ad_business_show_times";
    //系统广告的初始化的总次数
    public static String NATIVE_AD_INIT_TIMES = "native_ad_init_times";
    //系统广告的初始化失败次数
    public static String NATIVE_AD_INIT_FAIL_TIMES = "native_ad_init_fail_times";
    //公共广告池的总的次数
    public static String PUBLIC_CACHE_POOL = "public_cache_pool";
    //公共广告池的成功总的次数
    public static String PUBLIC_CACHE_POOL_SUCCESS = "public_cache_pool_success";
    //公共广告池的成功展示总的次数
    public static String PUBLIC_CACHE_POOL_SHOW_SUCCESS = "public_cache_pool_show_success";
    //判定向广告池申请大图广告并用于展示的次数
    public static String BIG_CACHE_POOL_SHOW_SUCCESS = "big_cache_pool_show_success";
    //判定向广告池申请流播广告并用于展示的次数
    public static String STREAM_CACHE_POOL_SHOW_SUCCESS = "stream_cache_pool_show_success";
    //判定向广告池申请幕布广告并用于展示的次数
    public static String CURTAIN_CACHE_POOL_SHOW_SUCCESS = "curtain_cache_pool_show_success";
    //判定向广告池申请充电屏保广告并用于展示的次数
    public static String CHARGE_CACHE_POOL_SHOW_SUCCESS = "charge_cache_pool_show_success";
    //判定向广告池申请通知栏广告并用于展示的次数
    public static String NOTIFICATION_CACHE_POOL_SHOW_SUCCESS = "notification_cache_pool_show_success";
    //判定向广告池申请天气广告并用于展示的次数
    public static String WEATHER_CACHE_POOL_SHOW_SUCCESS = "weather_cache_pool_show_success";
    //从广告池中获取大图广告的次数
    public static String GET_BIG_AD_CACHE = "get_big_ad_cache";
    //从广告池中获取流播广告的次数
    public static String GET_STREAM_AD_CACHE = "get_stream_ad_cache";
    //从广告池中获取幕布广告的次数
    public static String GET_CURTAIN_AD_CACHE = "get_curtain_ad_cache";
    //从广告池中获取充电屏保广告的次数
    public static String GET_CHARGE_AD_CACHE = "get_charge_ad_cache";
    //从广告池中获取通知栏广告的次数
    public static String GET_NOTIFICATION_AD_CACHE = "get_notification_ad_cache";
    //从广告池中获取天气广告的次数
    public static String GET_WEATHER_AD_CACHE = "get_weather_ad_cache";
    //存入广告池中大图的广告的次数
    public static String PUT_BIG_AD_CACHE = "put_big_ad_cache";
    //存入广告池中流播广告的次数
    public static String PUT_STREAM_AD_CACHE = "put_stream_ad_cache";
    //存入广告池中幕布广告的次数
    public static String PUT_CURTAIN_AD_CACHE = "put_curtain_ad_cache";
    //存入广告池中充电屏保广告的次数
    public static String PUT_CHARGE_AD_CACHE = "put_charge_ad_cache";
    //存入广告池中通知栏广告的次数
    public static String PUT_NOTIFICATION_AD_CACHE = "put_notification_ad_cache";
    //存入广告池中天气广告的次数
    public static String PUT_WEATHER_AD_CACHE = "put_weather_ad_cache";
    //每天关闭幕布广告的总数
    public static String CLOSE_CURTAIN_AD = "close_curtain_ad";
    //每天关闭天气广告的总数
    public static String CLOSE_WEATHER_AD = "close_weather_ad";
    //"测试市场在新闻首位推荐AC应用
    public static String FIRST_POSITION_AC_RECOMMEND = "first_position_ac_recommend";
    //"点击屏幕进入画报页面
    public static String SCREEN_CLICK_PICTORIAL = "screen_click_pictorial";
    //"用户空闲时窗口出现的进入画报壁纸页面的按钮点击次数
    public static String SCREEN_CLICK_ENTER_WALLPAPER_PICTORIAL = "screen_click_enter_wallpaper_pictorial";
    //"进入画报界面的成功次数
    public static String ENTER_PICTORIAL_SUCCESS = "enter_pictorial_success";
    //"自动切换画报壁纸
    public static String AUTO_SWITCH_WALLPAPERS = "auto_switch_wallpapers";
    //"打开主动出现的画报开关
    public static String PICTORIAL_SWITCH_STATE = "pictorial_switch_state";
    //"收藏画报的打点
    public static String COLLECT_WALLPAPER = "collect_wallpaper";
    //"进入画报设置页面的入口
    public static String SCREEN_CLICK_PICTORIAL_SETTING = "screen_click_pictorial_setting";
    //"用户跳过画报的打点
    public static String PICTORIAL_SKIP_PICTURES = "pictorial_skip_pictures";
    //"用户删除画报的打点
    public static String PICTORIAL_DELETE_WALLPAPER = "pictorial_delete_wallpaper";
    //"画报设置中设置按钮
    public static String ENTER_PICTORIAL_WALLPAPER_SETTING = "enter_pictorial_wallpaper_setting";
    //"画报设置仅在WLAN下使用网络
    public static String NETWORK_DATA_SWITCH_STATE = "network_data_switch_state";
    //"画报设置中更换画报间隔
    public static String PICTORIAL_PICTURES_CHANGE_INTERVAL = "pictorial_pictures_change_interval";
    //"画报phone中收藏本地的打点
    public static String COLLECTION_WALLPAPERS_NUM = "collection_wallpapers_num";
    //行走
    public static String PICTORIAL_SUBSCRIBE_TYPE_TRAVEL = "pictorial_subscribe_type_travel";
    //清酷
    public static String PICTORIAL_SUBSCRIBE_TYPE_COOL = "pictorial_subscribe_type_cool";
    //时尚
    public static String PICTORIAL_SUBSCRIBE_TYPE_FASHION = "pictorial_subscribe_type_fashion";
    //生活
    public static String PICTORIAL_SUBSCRIBE_TYPE_LIFE = "pictorial_subscribe_type_life";
    //美食
    public static String PICTORIAL_SUBSCRIBE_TYPE_FOOD = "pictorial_subscribe_type_food";
    //人文
    public static String PICTORIAL_SUBSCRIBE_TYPE_PEOPLE = "pictorial_subscribe_type_people";
    //首次使用显示引导页
    public static String PICTORIAL_GUIDE_PAGE = "pictorial_guide_page";

    //打开画报的开关
    public static String OPEN_PICTORIAL_WALLPAPER = "open_pictorial_wallpaper";


    /**
     * Pairs with the next line; both values end in less_memory. This one starts with
     * notification_, so a filter on that prefix also catches it along with the notification ad
     * ids.
     */
    public static String NOTIFICATION_LESS_MEMORY = "notification_less_memory";
    /**
     * Companion of NOTIFICATION_LESS_MEMORY; it is the only value in the class that starts with
     * clean_.
     */
    public static String CLEAN_FOR_LESS_MEMORY = "clean_for_less_memory";

    /**
     * Uses 'failed' like the ad *_LOAD_FAILED ids, but names wallpapers rather than an ad kind. It
     * falls in neither the ad failure family nor the pictorial_ ids above.
     */
    public static String DOWNLOAD_WALLPAPERS_FAILED = "download_wallpapers_failed";

    /**
     * Separate from EVENT_OPEN_PHONE near the top: the two values share no text, so this id and
     * the unlock-method event never collide.
     */
    public static String LOCK_SCREEN_TOUCH_PHONE_ICON = "lock_screen_touch_phone_icon";
    /**
     * Camera counterpart of the line above. It is distinct from EVENT_OPEN_CAMERA and
     * NOTIFICATION_OF_OPEN_CAMERA, which also mention the camera.
     */
    public static String LOCK_SCREEN_TOUCH_CAMERA_ICON = "lock_screen_touch_camera_icon";

    //引导页
    public static String WEATHER_GUIDE_PAGE = "weather_guide_page";
    /**
     * CLICK_OPEN_LOCKSCREEN_GUIDE_PAGE's value is 'click_open_' + 'lockscreen_open_guide_page'.
     * Its field name drops the second 'open', so the pairing only shows in the values.
     */
    public static String LOCKSCREEN_OPEN_GUIDE_PAGE = "lockscreen_open_guide_page";


    //开锁屏成功
    public static String CLICK_OPEN_LOCKSCREEN_GUIDE_PAGE = "click_open_lockscreen_open_guide_page";

    /**
     * Follows the same pattern as the lockscreen guide page: CLICK_OPEN_CHARGE_SCREEN_OPEN_PAGE's
     * value is 'click_open_' + 'charge_screen_open_page'.
     */
    public static String CHARGE_SCREEN_OPEN_PAGE = "charge_screen_open_page";
    //开屏充电成功 //充电屏保开关
    public static String CLICK_OPEN_CHARGE_SCREEN_OPEN_PAGE = "click_open_charge_screen_open_page";
    //初始设置中设置密码页
    public static String INITIAL_SETTING_SET_PASSWORD_PAGE = "initial_setting_setPassword_page";
    //初始设置中设置密码成功
    public static String INITIAL_SETTING_SET_PASSWORD_SUCCESS = "initial_setting_setPassword_success";

    //是否有使用记录的权限
    public static String HAS_APPLICATION_USAGE_STATE = "has_application_usage_state";


    /*****打点跟踪全局提醒id状态***********************/
    //创建通知 发现 那个开锁屏
    public static String NOTIFICATION_OF_OPEN_LOCKSCREEN = "notification_of_open_lockscreen";

    //创建通知 发现 那个悬窗权限没有启用
    public static String NOTIFICATION_OF_OVERLAY_PERMISSION = "notification_of_overlay_permission";


    //创建通知 发现 那个通知权限没有启用
    public static String NOTIFICATION_OF_NOTIFICATION_PERMISSION = "notification_of_notification_permission";


    /**
     * One of eight ids in this block sharing the notification_of_ prefix. Filtering on that full
     * prefix picks exactly these eight; the shorter notification_ would also match
     * notification_info, notification_less_memory and the notification ad ids.
     */
    public static String NOTIFICATION_OF_STORAGE_PERMISSION = "notification_of_storage_permission";


    //创建通知 发现 开启充电屏保
    public static String NOTIFICATION_OF_OPEN_CHARGING = "notification_of_open_charging";


    //创建通知 开启相机
    public static String NOTIFICATION_OF_OPEN_CAMERA = "notification_of_open_camera";


    //创建通知 还没有设置过安全密码
    public static String NOTIFICATION_OF_SETTING_PASSWORD = "notification_of_setting_password";
    //创建通知 提示预关闭系统锁屏
    public static String NOTIFICATION_OF_CLOSE_SYSTEM_LOCKSCREEN = "notification_of_close_system_lockscreen";


    /******************************天气转入详情页次数*************************/
    public static String LOCK_SCREEN_CLICK_WEATHER_WIDGET = "lock_screen_click_weather_widget";
    /**
     * Second id in the weather-detail block after LOCK_SCREEN_CLICK_WEATHER_WIDGET.
     * ENTER_WEATHER_DETAIL_SUCCESS, earlier in the class, is a different string for reaching the
     * weather detail page.
     */
    public static String CLICK_WEATHER_WIDGET_UNLOCK_SUCCESS = "click_weather_widget_unlock_success";

    /************************进入设置页面*********************************/
    public static String ENTER_LOCK_SCREEN_SETTING = "enter_lock_screen_setting";
    /**
     * Shares the enter_ start and _setting end with ENTER_LOCK_SCREEN_SETTING and differs only in
     * the middle word, so the two settings entries are distinct ids.
     */
    public static String ENTER_SWITCH_SETTING = "enter_switch_setting";


    //画报收藏来源打点
    public static String COLLECTION_WALLPAPER_SOURCE = "collection_wallpaper_source";
    /**
     * Counterpart of COLLECTION_WALLPAPER_SOURCE. Both differ from COLLECT_WALLPAPER and
     * PICTORIAL_DELETE_WALLPAPER, which lack the _source suffix, so a source-tagged event and a
     * plain one are separate ids.
     */
    public static String DELETE_WALLPAPER_SOURCE = "delete_wallpaper_source";
}
