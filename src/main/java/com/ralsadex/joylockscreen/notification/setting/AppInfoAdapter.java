/*
 * Shows a grid of AppInfo entries, each with name, icon and a checkbox mark, and lets a tap flip
 * the entry's isSelect flag. The adapter keeps its own copy of the list given at construction, but
 * the AppInfo objects are shared, so taps change the same objects callers hold and getAppInfos
 * returns. Each tap is also reported to the optional IAppInfoItemClick listener.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter {

    private final Context context;

    private IAppInfoItemClick itemClickListener;

    private final List<AppInfo> appInfos = new ArrayList<>();

    private int selectedCount = 0;


    /**
     * The list is copied, and each copied index is announced as inserted through onItemAdded.
     */
    public AppInfoAdapter(Context context, List<AppInfo> appInfos) {
        this.context = context;
        this.appInfos.clear();
        this.appInfos.addAll(appInfos);

        for (int i = 0; i < this.appInfos.size(); i++) {
            onItemAdded(i);
        }
    }

    public void setItemClickListener(IAppInfoItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimpleViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same item layout, so the second argument is not read.
     */
    public SimpleViewHolder createSimpleViewHolder(ViewGroup parent, int position) {
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.view_item_appinfo, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSimpleViewHolder((SimpleViewHolder) holder, position);
    }

    public void bindSimpleViewHolder(final SimpleViewHolder holder, final int position) {
        final AppInfo appInfo = appInfos.get(position);
        holder.nameView.setText(appInfo.appName);
        holder.iconView.setImageDrawable(appInfo.icon);
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows keep
        // the same layout.
        if (appInfo.isSelect) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.selectedView.setImageResource(R.drawable.ic_checkbox);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        // The click toggles isSelect on the bound AppInfo and updates the mark directly without
        // notifying the adapter, then reports the position captured at bind time along with the
        // item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInfo.isSelect = !appInfo.isSelect;
                if (appInfo.isSelect) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                    holder.selectedView.setImageResource(R.drawable.ic_checkbox);

                } else {
                    holder.selectedView.setVisibility(View.INVISIBLE);
                }
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(position,appInfo);
                }
            }
        });

    }

    public void onItemAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects every toggle made by taps.
     */
    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    /**
     * Looks up the name, icon, selection mark and clickable row container once per inflated view.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public ImageView selectedView;
        public RelativeLayout itemLayout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_grid_item_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_grid_item_icon);
            selectedView = (ImageView) itemView.findViewById(R.id.img_selected);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

}
