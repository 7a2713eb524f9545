package com.ralsadex.lockscreen.statistics;

public final class R {
    public static final class drawable {
        public static final int progress_bg = 0x7f0803df;
    }

    public static final class string {
        public static final int app_name = 0x7f100048;
    }
}
