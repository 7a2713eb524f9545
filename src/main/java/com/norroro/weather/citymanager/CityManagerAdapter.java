package com.norroro.weather.citymanager;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.bean.City;

import java.util.List;

/**
 * The city manager list: one row a saved city, with its remove and sort buttons and the delete
 * confirmation that CityManageItemAnimator moves.
 */
public class CityManagerAdapter extends RecyclerView.Adapter<CityManagerAdapter.CityViewHolder> {

    private final List<City> cities;

    public CityManagerAdapter(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_manager, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        holder.cityName.setText(cities.get(position).getCityName());
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        final TextView cityName;
        final ImageView removeButton;
        final TextView deleteTextView;
        final ImageView sortButton;

        CityViewHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_manager_name);
            removeButton = itemView.findViewById(R.id.city_manager_remove);
            deleteTextView = itemView.findViewById(R.id.city_manager_delete);
            sortButton = itemView.findViewById(R.id.city_manager_sort);
        }
    }
}
