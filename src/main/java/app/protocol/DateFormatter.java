/*
 * Supplies today's local date as a zero-padded year-month-day string, built by hand from Date's
 * deprecated field getters rather than from a format pattern.
 */
package app.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter extends SimpleDateFormat {

    private static final long serialVersionUID = 971233927759474473L;

    public static String today() {
        Date date = new Date(System.currentTimeMillis());
        int month = date.getMonth() + 1;
        // getMonth counts from 0, so index 2 becomes month 3 and then "03"; getYear counts from
        // 1900, hence the addition below.
        String monthString = month >= 10 ? String.valueOf(month) : "0" + month;
        int day = date.getDate();
        String dayString = day >= 10 ? String.valueOf(day) : "0" + day;
        return (date.getYear() + 1900) + "-" + monthString + "-" + dayString;
    }
}
