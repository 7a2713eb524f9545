/*
 * Lists the event types the app records. Each type is bound at declaration to a category and a log
 * level, and the constructor stores both. The constant dev_thread_throwable shares its name with
 * the event string that AndroidLogger2 sends to the EventSink, so EventType.valueOf on that string
 * resolves to it.
 */
package app.protocol;

public enum EventType {
    unknown(LogTag.nibaogang,              EventAttributes.Category.unknown,                      EventAttributes.LogLevel.level_5), // 未知事件
    dev_thread_throwable(LogTag.nibaogang, EventAttributes.Category.dev,                          EventAttributes.LogLevel.level_5),
    thread_throwable(LogTag.nibaogang,     EventAttributes.Category.dev,                          EventAttributes.LogLevel.level_5),

    theme_use(LogTag.songwenjun,           EventAttributes.Category.content,                      EventAttributes.LogLevel.level_5), // 使用主题
    request_result(LogTag.songwenjun,      EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_5), // 数据请求
    request_list_fail(LogTag.songwenjun,      EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_3), // 数据请求失败
    request_list(LogTag.songwenjun,        EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_5), // 请求列表详细情况
    request_push(LogTag.songwenjun,        EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_5), // 请求推送
    download_auto_down_start(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_4),
    download_auto_down_finish(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_5),
    download_manual_down_start(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_4),
    /**
     * The wifi and gprs variants of the manual download start use level_2, the lowest level
     * assigned anywhere in this enum.
     */
    download_manual_down_start_wifi(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_2),
    download_manual_down_start_gprs(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_2),
    download_manual_down_finish(LogTag.songwenjun,  EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_4),
    push_get_new(LogTag.songwenjun,        EventAttributes.Category.operational,                  EventAttributes.LogLevel.level_5), // 主动获得推送
    lua_error(LogTag.songwenjun,           EventAttributes.Category.unknown,                      EventAttributes.LogLevel.level_3), // lua错误
    request_list_success(LogTag.songwenjun,           EventAttributes.Category.operational,                      EventAttributes.LogLevel.level_3), // 请求列表成功

    download_task_start(LogTag.zhangyiming,      EventAttributes.Category.product,                  EventAttributes.LogLevel.level_3), 
    download_task_finish(LogTag.zhangyiming,      EventAttributes.Category.product,                  EventAttributes.LogLevel.level_3), 
    
    
    /**
     * All four product-category constants use level_3.
     */
    mag_lock_content_update_success(LogTag.zhangyiming,      EventAttributes.Category.product,                  EventAttributes.LogLevel.level_3),
    download_task_fail(LogTag.zhangyiming,             EventAttributes.Category.product,                  EventAttributes.LogLevel.level_3), 
    ;

    private EventAttributes.Category category;
    private EventAttributes.LogLevel logLevel;

    /**
     * The LogTag argument is not kept. Category and level are set only here, so each constant's
     * values stay fixed for the whole run.
     */
    private EventType(final LogTag logTag, final EventAttributes.Category category, final EventAttributes.LogLevel level) {
        this.category = category;
        this.logLevel = level;
    }
}
