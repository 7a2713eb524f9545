package com.norroro.weather.pop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Pops up a weather alert over other apps: the city and the alert text from the intent.
 */
public class WeatherAlertPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("city") + "\n" + getIntent().getStringExtra("Description"));
        setContentView(text);
    }
}
