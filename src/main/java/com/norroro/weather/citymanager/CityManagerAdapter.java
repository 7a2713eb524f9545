package com.norroro.weather.citymanager;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.bean.City;
import com.norroro.weather.util.LocateHelp;
import com.norroro.weather.util.ObjectAnimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The city manager list: one row a saved city, with its remove and sort buttons and the delete
 * confirmation that CityManageItemAnimator moves. In edit mode the remove button shows the
 * delete confirmation, and the confirmed delete removes the city through LocateHelp.
 */
public class CityManagerAdapter extends RecyclerView.Adapter<CityManagerAdapter.CityViewHolder> {

    private final List<City> cities;
    private final List<City> confirming = new ArrayList<>();
    private boolean editing;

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
        final City city = cities.get(position);
        holder.cityName.setText(city.getCityName());
        // The animator shows the delete text for a confirm change and hides it again after.
        holder.deleteTextView.setVisibility(confirming.contains(city) ? View.VISIBLE : View.GONE);
        // A row bound later (scrolled into view) takes the current mode, as the animator leaves
        // the rows on screen.
        holder.removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.sortButton.setVisibility(editing && !confirming.contains(city) ? View.VISIBLE : View.GONE);
        for (View view : new View[]{holder.deleteTextView, holder.removeButton, holder.sortButton}) {
            ObjectAnimUtils.resetScale(view);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean confirm = !confirming.remove(city);
                if (confirm) {
                    confirming.add(city);
                }
                notifyItemChanged(cities.indexOf(city),
                        confirm ? CityManagerStatus.confirmPayload : CityManagerStatus.normalPayload);
            }
        });
        holder.deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = cities.indexOf(city);
                // A second tap while the row animates out finds the city gone.
                if (index < 0) {
                    return;
                }
                confirming.remove(city);
                cities.remove(index);
                LocateHelp.getInstance().deleteCity(city);
                // The main screen rebinds its pages without this city on resume.
                MainActivity.needRefresh = true;
                notifyItemRemoved(index);
            }
        });
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Shows or hides every row's remove and sort buttons; leaving edit mode drops the open
     * confirmations.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        confirming.clear();
        notifyItemRangeChanged(0, cities.size(),
                editing ? CityManagerStatus.editPayload : CityManagerStatus.noEditPayload);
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
