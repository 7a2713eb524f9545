package com.norroro.weather.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.util.IconBackgroundUtil;

/**
 * A weather alert shown over other apps while the app is away: the city, its weather icon, the
 * alert's time and text; "Details" opens the alert's link the way the notification's does.
 */
public class WeatherAlertPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_alert);
        final Intent intent = getIntent();
        String icon = intent.getStringExtra("icon");
        if (icon != null) {
            ((ImageView) findViewById(R.id.iv_alert_icon)).setImageResource(IconBackgroundUtil.getForecastIcon(icon));
        }
        ((TextView) findViewById(R.id.tv_alert_city)).setText(intent.getStringExtra("city"));
        ((TextView) findViewById(R.id.tv_alert_time)).setText(intent.getStringExtra("StartTime"));
        ((TextView) findViewById(R.id.tv_alert_desc)).setText(intent.getStringExtra("Description"));
        final String url = intent.getStringExtra("url");
        View detail = findViewById(R.id.btn_alert_detail);
        detail.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent open = new Intent(WeatherAlertPopActivity.this, UpdateService.class);
                open.setAction("tctweather.action.click.notification");
                open.setData(Uri.parse(url));
                open.putExtra("cancleCity", intent.getStringExtra("locateKey"));
                startService(open);
                finish();
            }
        });
        findViewById(R.id.btn_alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
