/*
 * Supplies the pager with an effectively endless sequence of pages by mapping each pager position
 * onto dataList by remainder. instantiateItem builds a fresh ImageView per page and loads the
 * record's image file at half screen size. If that load fails, it shows the bundled default
 * wallpaper, disables collect and delete on the record, and asks PictorialDataManager to reload
 * once. destroyItem undoes the page, and POSITION_NONE makes every page rebuild on
 * notifyDataSetChanged.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;

import java.util.List;

public class LockMapViewPagerAdapter extends PagerAdapter {
    private List<PictorialData> dataList;
    private Context context;

    public LockMapViewPagerAdapter(Context context, List<PictorialData> data) {
        this.context = context;
        this.dataList = data;
    }

    public void setDataList(List<PictorialData> dataList) {

        // Only swaps the reference; pages already built keep their images until the pager rebuilds
        // them.
        this.dataList = dataList;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final int getCount() {
        // Integer.MAX_VALUE pages, so with the pager's centre start the user can swipe about a
        // billion pages either way.
        return Integer.MAX_VALUE;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, because isViewFromObject
        // compares by identity.
        ImageView imageView = (ImageView) object;
        imageView.setImageDrawable(null);
        LockMapLoaderUtils.getInstance().recycleImageViewBitmap(imageView);
        container.removeView(imageView);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every existing page is stale, so notifyDataSetChanged
        // destroys and recreates them all.
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("wh","instantiateItem()  ids = "+dataList.size());
        // dataList must not be empty, or the remainder divides by zero. Example: position
        // 1073741823 with 5 items gives index 3.
        int newPosition = position % dataList.size();
        PictorialData data = dataList.get(newPosition);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // 1. 新建ImagView,并设置图片和缩放方式。
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag holds the raw pager position, not the list index.
        imageView.setTag(position);

        // 2. 添加图片。
        Bitmap bitmap = LockMapLoaderUtils.getInstance().loadBitmapByPath(context, data.getOriginPicPath());
        if (bitmap == null) {
            LogUtils.d("wh", "bitmap==null");
            // Falls back to the bundled default wallpaper at the same half-screen target size.
            bitmap = LockMapLoaderUtils.getInstance()
                    .decodeSampledResource(context.getResources(), R.drawable.default_wallpaper,
                            DeviceUtil.getScreenWidth(context) / 2, DeviceUtil.getScreenHeight(context) / 2);
            // Mutates the record inside dataList itself, so the disabled actions persist for later
            // pages using it.
            data = disableActions(data);
            notifyDataRefresh(data);
        }

        imageView.setImageBitmap(bitmap);
        if (imageView.getParent() != null) {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            parent.removeView(imageView);
        }

        // Inserted at index 0, below any other children of the container.
        container.addView(imageView, 0);
        return imageView;
    }

    private PictorialData disableActions(PictorialData data) {
        data.collect_enable = "0";
        data.delete_enable = "0";
        return data;
    }

    private void notifyDataRefresh(PictorialData data) {
        //加载出了异常，notify之后也无法这张图片进行操作
        if (!LockMapLoaderUtils.getInstance().getNeedRefresh() && !data.type.equals("default")) {
            LogUtils.d("wh", "sendRefreshMessage == ");
            PictorialDataManager.getInstance().reload();

            LockMapLoaderUtils.getInstance().setNeedRefresh(true);
        }
    }
}
