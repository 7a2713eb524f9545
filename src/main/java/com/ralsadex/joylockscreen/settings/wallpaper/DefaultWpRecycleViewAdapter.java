/*
 * Binds each shared wallpaper entry to a grid cell: a thumbnail decoded from the entry's small
 * resource and cropped to the cell width, plus an icon shown for selected entries. Taps go to the
 * IDefaultWpClickListener given to the constructor. Binding a selected entry also reports a
 * statistics event tagged by its full resource id. Because the list is the
 * DefaultWallpaperDataUtil one, notifyDataSetChanged after a selection change is enough to move
 * the icon.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.util.List;

public class DefaultWpRecycleViewAdapter extends RecyclerView.Adapter {
    private List<DefaultWallpaperDataUtil.DefaultWallPaperInfo> wallpaperInfos;
    private Context context;
    private LayoutInflater inflater;
    private IDefaultWpClickListener clickListener;

    public DefaultWpRecycleViewAdapter(Context context, List<DefaultWallpaperDataUtil.DefaultWallPaperInfo> wallpaperInfos, IDefaultWpClickListener listener) {
        this.wallpaperInfos = wallpaperInfos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so viewType is passed on unused.
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createImageViewHolder.
        bindImageViewHolder((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallpaper, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    public void bindImageViewHolder(ImageViewHolder holder, final int position) {
        Bitmap sourceBitmap = AndroidUtil.decodeBitmapResource(context, wallpaperInfos.get(position).getSmallResId());
        int deviceWidth = DeviceUtil.getScreenWidth(context);
        DeviceUtil.getScreenHeight(context);
        // Two columns share the width left after 44dp of spacing; on a 1080px screen at 3x density
        // that is (1080 - 132) / 2 = 474px.
        int cropWidth = (deviceWidth - DeviceUtil.dp2px(context, 44.0F)) / 2;

        Bitmap resultBitmap = AndroidUtil.cropBitmapToScreen(sourceBitmap, cropWidth, context);
        holder.wallpaperImg.setImageBitmap(resultBitmap);
        // The listener captures the bound position and reads the entry at click time.
        holder.wallpaperImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onWallpaperClick(wallpaperInfos.get(position));
            }
        });
        // Holders are recycled, so the icon is hidden first; otherwise a reused cell could keep an
        // earlier mark.
        holder.wallpaperIcon.setVisibility(View.GONE);
        if (wallpaperInfos.get(position).selected == true) {
            holder.wallpaperIcon.setVisibility(View.VISIBLE);
            // Fires on every bind of a selected cell, including rebinds after scrolling or
            // notifyDataSetChanged.
            StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),
                    "settings_for_specific_wallpaper",
                    getStatisticsTag(wallpaperInfos.get(position).getResId()));
        }

    }

    /**
     * Maps a full resource id to a tag: the default wallpaper resource gives "wallpaper0", any
     * other id gives "error".
     */
    private String getStatisticsTag(int resId) {
        String tag = "error";

        if (resId == R.drawable.default_wallpaper) {
            tag = "wallpaper0";
        }

        return tag;
    }

    @Override
    public int getItemCount() {
        // A null list, as getWallpaperInfos gives when empty, shows no cells.
        return wallpaperInfos == null ? 0 : wallpaperInfos.size();
    }

    /**
     * Looks up the thumbnail and icon views of item_wallpaper once per holder so binding skips the
     * lookups.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperImg;
        ImageView wallpaperIcon;

        ImageViewHolder(View itemView) {
            super(itemView);
            wallpaperImg = (ImageView) itemView.findViewById(R.id.wallpaper_img);
            wallpaperIcon = (ImageView) itemView.findViewById(R.id.wallpaper_icon);

        }
    }
}
