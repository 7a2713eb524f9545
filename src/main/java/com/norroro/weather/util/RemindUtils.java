/*
 * Moves a reminder time forward by a choice code. Code 0 keeps it, and codes 1, 2, 3 and 4 add 1,
 * 2, 7 and 15 days; any other code returns -1. For example, code 3 adds 7 × 86,400,000 =
 * 604,800,000 ms.
 */
package com.norroro.weather.util;

public class RemindUtils {

    public static long addRemindOffset(long triggerTime, int offset) {
        long AN_DAY = 24 * 60 * 60 * 1000L;

        switch (offset) {
            case 0:
                triggerTime += 0;
                break;
            case 1:
                triggerTime += AN_DAY;
                break;
            case 2:
                triggerTime += 2 * AN_DAY;
                break;
            case 3:
                triggerTime += 7 * AN_DAY;
                break;
            case 4:
                triggerTime += 15 * AN_DAY;
                break;
            default:
                return -1;
        }

        return triggerTime;
    }
}
