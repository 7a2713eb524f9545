package com.norroro.weather.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.IconBackgroundUtil;

/**
 * The forecast in a popup, the other form of the forecast notification: today's in the morning
 * ("isMorning"), tomorrow's otherwise, for the auto-located city or else the first one.
 */
public class ForcastPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isMorning = getIntent().getBooleanExtra("isMorning", true);
        WeatherSet weatherSet = new WeatherSet();
        if (!weatherSet.loadFromDatabase(this) || weatherSet.isEmpty()) {
            finish();
            return;
        }
        int index = 0;
        for (int i = 0; i < weatherSet.getCount(); i++) {
            if (weatherSet.getCity(i).isAutoLocate()) {
                index = i;
            }
        }
        Weather weather = weatherSet.loadWeatherAt(this, index) ? weatherSet.getWeather(index) : null;
        DaysForecast daysForecast = weather == null ? null : weather.getDaysForecast();
        int day = isMorning ? 0 : 1;
        if (daysForecast == null || daysForecast.getDays().size() <= day) {
            finish();
            return;
        }
        final City city = weatherSet.getCity(index);
        DaysForecast.Day forecast = daysForecast.getDays().get(day);
        boolean celsius = CommonUtils.readTempUnitSetting(this);

        setContentView(R.layout.pop_forcast);
        ((ImageView) findViewById(R.id.iv_forcast_icon)).setImageResource(IconBackgroundUtil.getForecastIcon(forecast.getIcon()));
        ((TextView) findViewById(R.id.tv_forcast_city)).setText(city.getCityName());
        ((TextView) findViewById(R.id.tv_forcast_day)).setText(isMorning ? R.string.label_today : R.string.weather_forcast_tomorrow);
        ((TextView) findViewById(R.id.tv_forcast_temp)).setText(celsius
                ? CommonUtils.removeDecimal(forecast.getLow()) + "° / " + CommonUtils.removeDecimal(forecast.getHigh()) + "°"
                : CommonUtils.toFahrenheit(forecast.getLow()) + "° / " + CommonUtils.toFahrenheit(forecast.getHigh()) + "°");
        ((TextView) findViewById(R.id.tv_forcast_phrase)).setText(forecast.getPhrase());
        findViewById(R.id.btn_forcast_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MainActivity.getLaunchIntent(ForcastPopActivity.this);
                intent.putExtra("newCityKey", city.getLocationKey());
                intent.putExtra("notificationClick", true);
                intent.putExtra("forcastTime", isMorning ? "forcastMorning" : "forcastAfternoon");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btn_forcast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
