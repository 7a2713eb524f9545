package com.norroro.weather.citymanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.bean.City;
import com.norroro.weather.data.DataManager;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.LocateHelp;
import com.norroro.weather.view.MySearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks a city up by the typed text. A tapped result is saved, and once its weather is stored the
 * main screen opens on it through "newCityKey".
 */
public class CitySearchActivity extends AppCompatActivity {

    private MySearchView searchView;
    private TextView emptyView;
    private ArrayAdapter<String> resultAdapter;
    private final List<City> results = new ArrayList<>();
    private String addedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        searchView = (MySearchView) findViewById(R.id.city_search_input);
        emptyView = (TextView) findViewById(R.id.city_search_empty);
        ListView resultList = (ListView) findViewById(R.id.city_search_results);
        resultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        resultList.setAdapter(resultAdapter);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchView.setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(query)) {
                    return false;
                }
                DataManager.getInstance().updateCityWeather(query,
                        CustomizeUtils.getLanguage3(CitySearchActivity.this));
                return true;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = results.get(position);
                addedKey = city.getLocationKey();
                LocateHelp.getInstance().saveCity(city, false);
            }
        });

        IntentFilter filter = new IntentFilter("android.intent.action.CITY_BROADCAST");
        filter.addAction("com.norroro.weather.action.WEATHER_BROADCAST");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shows the lookup's cities, or says that none was found; opens the main screen on the added
     * city once its weather broadcast comes, or says that its weather could not be fetched.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CITY_BROADCAST".equals(intent.getAction())) {
                results.clear();
                resultAdapter.clear();
                if (intent.getBooleanExtra("city", false)) {
                    results.addAll(DataManager.getInstance().cities);
                    for (City city : results) {
                        resultAdapter.add(city.getFullName());
                    }
                }
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (addedKey != null && intent.getBooleanExtra("weather", false)
                    && addedKey.equals(intent.getStringExtra("location_key"))) {
                startActivity(MainActivity.getLaunchIntent(CitySearchActivity.this)
                        .putExtra("newCityKey", addedKey));
                finish();
            } else if (addedKey != null && intent.getBooleanExtra("connect_timeout", false)) {
                // Its weather could not be fetched, so it was not added; another tap tries again.
                addedKey = null;
                Toast.makeText(CitySearchActivity.this, R.string.locate_connect_error, Toast.LENGTH_LONG).show();
            }
        }
    };
}
