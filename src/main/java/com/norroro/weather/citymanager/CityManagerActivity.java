package com.norroro.weather.citymanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norroro.weather.R;
import com.norroro.weather.bean.City;
import com.norroro.weather.bean.WeatherSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities in their sort order, the order of the main screen's pages. Edit shows each
 * row's remove button; Add opens the search.
 */
public class CityManagerActivity extends AppCompatActivity {

    private CityManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manager);
        WeatherSet weatherSet = new WeatherSet();
        List<City> cities = new ArrayList<>();
        if (weatherSet.loadFromDatabase(this)) {
            for (int i = 0; i < weatherSet.getCount(); i++) {
                cities.add(weatherSet.getCity(i));
            }
        }
        adapter = new CityManagerAdapter(cities);
        RecyclerView list = (RecyclerView) findViewById(R.id.city_manager_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new CityManageItemAnimator());
        list.setAdapter(adapter);

        findViewById(R.id.city_manager_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEditing(!adapter.isEditing());
            }
        });
        findViewById(R.id.city_manager_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CityManagerActivity.this, CitySearchActivity.class));
            }
        });
    }
}
