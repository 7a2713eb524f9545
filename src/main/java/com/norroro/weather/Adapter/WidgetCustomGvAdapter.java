/*
 * Fills a grid with one cell per WidgetCustomShowBean and recycles cell views through a Holder
 * kept in each view's tag. For each position, getView reads the bean's image resource, size label
 * and placed flag. The placed flag alone decides three things: whether the used badge shows, which
 * of two caption strings appears, and which status text and color the last label gets.
 */
package com.norroro.weather.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.bean.WidgetCustomShowBean;

import java.util.ArrayList;

public class WidgetCustomGvAdapter extends BaseAdapter {
    /**
     * Backs getCount, getItem and getView. The constructor stores the caller's list reference as
     * is, so a null list makes getCount throw.
     */
    private  ArrayList<WidgetCustomShowBean> items ;
    private Context context;

    public WidgetCustomGvAdapter( Context context, ArrayList<WidgetCustomShowBean> items) {
        this.items = items;
        this.context = context;
    }
    /**
     * Only swaps the reference; getCount and getView read the new list from their next call on.
     */
    public  void  setItems (ArrayList<WidgetCustomShowBean> itemsT){
        this.items= itemsT;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow order rather than the identity of
        // items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new cell is inflated and its child views are looked up only once; a recycled cell
        // reuses the Holder saved in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_widget_gv_layout, null);

            holder.selectImage = convertView.findViewById(R.id.widget_select_imv);
            holder.usedImage = convertView.findViewById(R.id.widget_used_iv);
            holder.defaultWidgetText = convertView.findViewById(R.id.widget_default_widget);
            holder.sizeText = convertView.findViewById(R.id.widget_size_text);
            holder.usingText = convertView.findViewById(R.id.widget_using_tv);

            convertView.setTag(holder);
        }else{
            // Relies on every inflated cell having had its Holder set as tag in the branch above.
            holder = (Holder) convertView.getTag();
        }

        WidgetCustomShowBean widgetSelectData = items.get(position);
        holder.selectImage.setBackground(context.getDrawable(widgetSelectData.getImageRes()));
        int showUsed = View.VISIBLE;
        // Example: a placed bean keeps the badge VISIBLE, while an unplaced one sets it GONE so
        // the badge takes no space.
        if (!widgetSelectData.isPlaced()) {
            showUsed = View.GONE;
        }
        holder.usedImage.setVisibility(showUsed);

        String defaultString = context.getString(R.string.weather_default);
        String widgetString = context.getString(R.string.widget_widget);
        holder.defaultWidgetText.setText(widgetSelectData.isPlaced() ? defaultString : widgetString);

        holder.sizeText.setText(widgetSelectData.getSizeLabel());

        String usingString = context.getString(R.string.widget_using);
        String useString = context.getString(R.string.widget_use);
        String useState = widgetSelectData.isPlaced() ? usingString : useString;
        // The color is set in both branches because a recycled cell may still carry the other
        // state's color.
        if(widgetSelectData.isPlaced()){
            holder.usingText.setTextColor(context.getResources().getColor(R.color.widget_customize_using));
        }else{
            holder.usingText.setTextColor(context.getResources().getColor(R.color.widget_customize_use));
        }
        holder.usingText.setText(useState);

        return convertView;
    }

    /**
     * Caches the child views of one cell so rebinding skips findViewById.
     */
    static class Holder {
        private ImageView selectImage;
        private ImageView usedImage;
        private TextView defaultWidgetText;
        private TextView sizeText;
        private TextView usingText;
    }
}
