/*
 * Builds a lock-screen view showing the first saved city's temperature, weather text and name,
 * plus a tip of the day. inflateView inflates the layout and reads the saved weather list. If the
 * first entry cannot be restored, it deletes that entry and retries once. It then fills the text
 * views and keeps the city key for getCityKey. getDailyTip returns a fixed string on four calendar
 * dates. On other days it returns one of ten tips, moving to the next once per date, with the
 * index and date kept under two shared-preference keys. getInstance keeps a single instance
 * holding the Context of its first caller.
 */
package com.norroro.weather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.WeatherApplication;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.CommonUtils;
import com.bravatro.Utils.SharePreferenceUtils;

import java.util.Calendar;

public class LockWeatherWidget {
    private TextView tempView;
    private TextView typeView;
    private TextView cityView;
    private TextView tipsView;
    private Context context;

    /**
     * Process-wide instance created on the first getInstance call; the context passed on later
     * calls is ignored.
     */
    private static LockWeatherWidget instance;

    public LockWeatherWidget(Context context) {
        this.context = context;
    }
    public static LockWeatherWidget getInstance(Context context) {
        if (instance == null) {
            instance = new LockWeatherWidget(context);
        }
        return instance;
    }

    private String getDailyTip() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based, so it is compared with the Calendar month constants rather
        // than with 1 to 12.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (month == Calendar.DECEMBER) {
            if (day == 24) {
                return WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal11);
            } else if (day == 25) {
                return WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal12);
            }
        } else if (month == Calendar.JANUARY) {
            if (day == 1) {
                return WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal14);
            }
        } else if (month == Calendar.FEBRUARY) {
            if (day == 14) {
                return WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal13);
            }
        }

        // Rotate to the next tip once per day, cycling through ten tips
        String preDateString = SharePreferenceUtils.getInstance().getDataString(WeatherApplication.getInstance(), "weather_lockscreen_tips_change_date", "");
        // The key joins the zero-based month and the day with no separator, so 3 December gives
        // "11" + "3" = "113".
        String currentDateString = "" + month + day;
        int currentIndex = 0;
        String currentTip = "";
        currentIndex = SharePreferenceUtils.getInstance().getDataInt(WeatherApplication.getInstance(), "weather_lockscreen_tips_change_index", 0);
        // On the same stored date the stored index is reused without advancing, so every call that
        // day returns the same tip.
        if (!TextUtils.isEmpty(preDateString) && currentDateString.equals(preDateString)) {
            currentTip = getTipByIndex(currentIndex);
        } else {
            // The rotation wraps after index 9, and a first run with no stored date starts at 0.
            // For example, a stored 4 becomes 5 on a new day, and a stored 9 becomes 0.
            if (currentIndex >= 9 || TextUtils.isEmpty(preDateString)) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            // Both the index and the date are written so that later calls on the same date take
            // the branch above.
            SharePreferenceUtils.getInstance().putDataInt(WeatherApplication.getInstance(), "weather_lockscreen_tips_change_index", currentIndex);
            SharePreferenceUtils.getInstance().putDataString(WeatherApplication.getInstance(), "weather_lockscreen_tips_change_date", currentDateString);
            currentTip = getTipByIndex(currentIndex);
        }
        return currentTip;
    }

    /**
     * Maps indexes 0 to 9 to the ten tip strings; any other index falls back to the first tip.
     */
    private String getTipByIndex(int index) {
        String currentTip = "";
        switch (index) {
            case 0:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal1);
                break;
            case 1:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal2);
                break;
            case 2:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal3);
                break;
            case 3:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal4);
                break;
            case 4:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal5);
                break;
            case 5:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal6);
                break;
            case 6:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal7);
                break;
            case 7:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal8);
                break;
            case 8:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal9);
                break;
            case 9:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal10);
                break;
            default:
                currentTip = WeatherApplication.getInstance().getString(R.string.OfficialDocumentsLocal1);
                break;

        }
        return currentTip;
    }

    /**
     * Set only by a successful inflateView, so it is null before the first success and keeps the
     * earlier value after a failed inflate.
     */
    private String cityKey;
    public View inflateView() {
        // Inflated without a parent; the caller decides where the returned view is attached.
        View view = View.inflate(context, R.layout.widget_lockscreen, null);

        tempView = (TextView) view.findViewById(R.id.tv_temp);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);

        WeatherSet weatherSet = new WeatherSet();
        boolean result = weatherSet.loadFromDatabase(context);
        if (result && !weatherSet.isEmpty()) {
            boolean restoreResult = weatherSet.loadWeatherAt(context, 0);
            // A first entry that cannot be restored is deleted, and the list is read again so
            // that entry 0 is the next city.
            if (!restoreResult || weatherSet.getWeather(0) == null) {
                weatherSet.deleteWeatherAt(context, 0);
                // Only one retry is made: if the list is now empty or its new first entry also
                // fails to load, the method returns null and deletes nothing more.
                if (!weatherSet.loadFromDatabase(context) || weatherSet.isEmpty()
                        || !weatherSet.loadWeatherAt(context, 0)) {
                    return null;
                }
            }
            Weather w = weatherSet.getWeather(0);

            // A true setting shows the stored temperature with its decimals removed; false
            // converts it with toFahrenheit.
            if (CommonUtils.readTempUnitSetting(context)) {
                this.tempView.setText(CommonUtils.removeDecimal(w.getCurrent().getTemperature()) + "°");
            } else {
                this.tempView.setText(CommonUtils.toFahrenheit(w.getCurrent().getTemperature()) + "°");
            }
            this.typeView.setText(w.getCurrent().getWeatherText());
            this.cityView.setText(w.getCity().getCityName());

            this.cityKey = w.getCity().getLocationKey();

            // The tip is computed on each inflate, so the first inflate on a new date advances the
            // stored rotation.
            this.tipsView.setText(getDailyTip());
        } else {
            // A null return tells the caller there is no saved weather to show.
            view = null;
        }
        return view;
    }

    public String getCityKey() {
        return cityKey;
    }
}
