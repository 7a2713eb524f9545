/*
 * Groups the enums that classify events, clients, resources, modules, triggers and background
 * tasks. Three of these enums offer parse methods that map a constant name to its value and fall
 * back to a catch-all constant instead of throwing.
 */
package app.protocol;

public class EventAttributes {

    public enum TouchArea {
        touch_bottom,
        touch_left_middle_side,
        touch_right_middle_side,
        touch_left_bottom_side,
        touch_right_bottom_side,
    }

    public enum ClientType {
        main_client,
        lock_screen_client,
        true_lock_screen_client,
        from_other_app_client;
    }
    
    public enum Priority2 {
        lowest,
        low,
        middle,
        high,
        highest,
    }

    public enum ResourceType {
        normal,
        wallpaper,
        thumbnail,
        apk,
        update,
        magazine,
    }
    
    public enum ModuleType {
        unknown(LogTag.nibaogang),
        panel(LogTag.songwenjun),
        wallpaper_recommended(LogTag.songwenjun),
        advertise(LogTag.songwenjun),
        flash_content(LogTag.songwenjun),
        curl_page(LogTag.songwenjun), 
        local_comment(LogTag.songwenjun),
        local_designer_works_type(LogTag.songwenjun), 
        local_private_message(LogTag.songwenjun), 
        guide_push(LogTag.songwenjun), 
        window(LogTag.songwenjun), 
        switch_type(LogTag.songwenjun),
        upload_apps(LogTag.nibaogang),
        upload_recent_apps(LogTag.nibaogang),
        upload_location(LogTag.nibaogang),
        ana_send(LogTag.nibaogang),
        ana_important(LogTag.nibaogang),
        normal_curl(LogTag.yangjun),
        magazine_content(LogTag.songwenjun),//杂志
        ;

        /**
         * The LogTag argument is accepted but not stored, so each constant carries only its name
         * and ordinal.
         */
        ModuleType(LogTag logTag) {
        }

        /**
         * valueOf throws for a null name and for a name that matches no constant, and both cases
         * yield unknown. Matching is case-sensitive: "panel" parses to panel, while "Panel" or
         * null gives unknown.
         */
        public static ModuleType parse(final String type) {
            ModuleType moduleType;
            try {
                moduleType = ModuleType.valueOf(type);
            } catch (final Exception e) {
                moduleType = unknown;
            }
            return moduleType;
        }
    }

    public enum TriggerType {
        UNKNOWN,
        NET_CHANGE,
        USER_OPERATION,
        TIMER,
        MAIN_ACTIVITY,
        JAR_LOCK_SHOW,
        UNLOCK_KEYGUARD;

        /**
         * Uses the same fallback as ModuleType.parse, returning UNKNOWN. These names are upper
         * case, so "timer" gives UNKNOWN.
         */
        public static TriggerType parse(final String type) {
            TriggerType triggerType;
            try {
                triggerType = TriggerType.valueOf(type);
            } catch (final Exception e) {
                triggerType = UNKNOWN;
            }
            return triggerType;
        }
    }

    public enum LogLevel {
        /**
         * Each constant holds the number 1 to 5 that its name shows.
         */
        level_1(1), level_2(2), level_3(3), level_4(4), level_5(5);
        private int value;
        private LogLevel(int value) {
            this.value = value;
        }
    }
    
    public enum Category {
        operational,// 运维
        product,    // 产品统计
        content,    // 内容统计
        dev,        // 开发自查
        third,
        unknown,    // 其它
    }

    public enum TaskType {
        unknown(LogTag.nibaogang,"未知", false),
        
        OperatingStartTask(LogTag.songwenjun, "我不知道", false),
        ResourcePackageWallpaperToDBTask(LogTag.songwenjun, "我不知道", false),
        NetChangeReceiverTask(LogTag.songwenjun, "我不知道", false),

        handle_push_message(LogTag.nibaogang, "处理推送", false),
        Download(LogTag.nibaogang, "下载任务", false),
        ua_time_send(LogTag.nibaogang, "发送统计", true),
        magazine_update(LogTag.nibaogang, "杂志更新", true),
        get_push_message(LogTag.nibaogang, "获取推送", true),
        download_file_delete(LogTag.zhangbo, "定期删除已过期的下载文件", true),
        backward_opertion_init(LogTag.tuganglei, "contoso后向运营初始化任务", true),

        ;
        /**
         * Returns the flag passed as the third constructor argument. Among the shown constants,
         * ua_time_send and every constant after it are true, and the rest are false.
         */
        public boolean getPersistent()
        {
            return persistent;
        }
        private boolean persistent;
        /**
         * Only persistent is kept. The tag and the display name are not stored.
         */
        private TaskType(final LogTag logTag, final String name, final boolean persistent) {
            this.persistent = persistent;
        }

        /**
         * Falls back to unknown for a null or unmatched name, like the other parse methods.
         */
        public static TaskType parse(final String type) {
            TaskType taskType;
            try {
                taskType = TaskType.valueOf(type);
            } catch (final Exception e) {
                taskType = unknown;
            }
            return taskType;
        }
    }

}
