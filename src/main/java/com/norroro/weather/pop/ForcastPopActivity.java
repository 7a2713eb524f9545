package com.norroro.weather.pop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.bean.WeatherSet;

/**
 * Pops up the morning or evening forecast of the first saved city.
 */
public class ForcastPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isMorning = getIntent().getBooleanExtra("isMorning", true);
        WeatherSet weatherSet = new WeatherSet();
        TextView text = new TextView(this);
        if (weatherSet.loadFromDatabase(this) && !weatherSet.isEmpty() && weatherSet.loadWeatherAt(this, 0)
                && weatherSet.getWeather(0).getCurrent() != null) {
            text.setText(weatherSet.getCity(0).getCityName() + " "
                    + weatherSet.getWeather(0).getCurrent().getWeatherText());
        }
        setContentView(text);
        setTitle(isMorning ? R.string.label_today : R.string.weather_forcast_tomorrow);
    }
}
