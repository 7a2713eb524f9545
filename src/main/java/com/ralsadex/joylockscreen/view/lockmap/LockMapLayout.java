/*
 * Shows the collected pictorial wallpapers in a paged lock view, with a back button and a bottom
 * bar for auto-play, collect, delete and settings. The pager works on a raw item index that can
 * run past the list size: position keeps that raw index, and realPosition maps it into images, by
 * modulo or, just after a delete, by keeping the old index. initViewPager2 loads the list and
 * registers a data listener, whose updates rebuild the pager through refreshViewPager2 on the main
 * thread. Bottom-bar taps arrive through ILockMapListener, and back records realPosition in
 * PictorialUpdater before exiting through IViewExitListener.
 */
package com.ralsadex.joylockscreen.view.lockmap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.pictorial.PictorialActivity;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.view.lock.IViewExitListener;
import com.ralsadex.joylockscreen.wallpaper.PictorialUpdater;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.OnDataChangeListener;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.joylockscreen.wallpaper.dao.RequestSource;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LockMapLayout extends FrameLayout implements View.OnClickListener, ILockMapListener {

    /**
     * Raw item index last reported by onPageSelected; setInitItem and getNextPosition use it to
     * stay within the same block of images.size() consecutive raw indices.
     */
    private int position;
    private Context context;
    private ImageView backButton;
    private LockMapViewPagerAdapter adapter;
    private LockMapViewPager viewPager;
    private LockMapBottomLayout bottomLayout;
    private OnDataChangeListener dataListener;
    private PictorialData currentData;
    /**
     * Index into images of the page on screen; save, delete, back and data refresh all read it.
     */
    private int realPosition;
    private IViewExitListener exitListener;
    /**
     * Set by deleteCurrent and cleared by the next onPageSelected, so only one delete runs at a
     * time and updateRealPosition keeps the index instead of recomputing it.
     */
    private boolean isDeleting = false;
    /**
     * Working copy of the list the pager shows; after initViewPager2 or refreshViewPager2 it holds
     * at least one item, which the modulo in updateRealPosition relies on.
     */
    private List<PictorialData> images = new ArrayList<>();
    private List<PictorialData> viewedList = new ArrayList<>();// 一次解锁查看过的壁纸
    private boolean autoScroll;// 是否自动播放
    /**
     * Blocks a second back tap until the 800 ms fallback exit has run.
     */
    private boolean backEnabled = true;

    /**
     * Created on the thread that builds the view, so the manager call for a collect toggle runs
     * later on that thread's looper instead of inside the click.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops other queued save messages, so quick repeated taps lead to one manager
                    // call with the latest currentData and its flag.
                    removeMessages(1);
                    PictorialDataManager.getInstance().removePictorial(currentData, currentData.isCollected);
                    break;
            }
        }
    };

    public LockMapLayout(Context context) {
        super(context);
        initViews();
        // Assigned after initViews, which only needs getContext(); the field is read later by the
        // toasts.
        this.context = context;
    }

    public LockMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        this.context = context;

    }

    public LockMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        this.context = context;
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.lockmap_layout, this);
        viewPager = (LockMapViewPager) findViewById(R.id.view_pager);
        bottomLayout = (LockMapBottomLayout) findViewById(R.id.lock_map_bottom);
        bottomLayout.setILockMapBottomClick(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        // Starts at the index saved in SpUtils and asks for auto-scroll once.
        initViewPager2(SpUtils.getCurrentPictorialIndex(), true);
    }

    /**
     * Rebuilds the pager from the collected list and starts the scroll animation when asked and
     * there are at least two images; the flag is then cleared. Each call also registers a new data
     * listener.
     */
    public void initViewPager2(int position, boolean autoScroll) {
        this.autoScroll = autoScroll;

        List<PictorialData> list = PictorialDataManager.getInstance().getCollectedList();
        LogUtils.d("wh", " initViewPager() list.size()=" + list.size());
        images.clear();
        images.addAll(list);
        // An empty collection becomes one default item, so the pager always has a page and the
        // size-based arithmetic never divides by zero.
        if (images == null || images.size() == 0) {
            PictorialData data = LockMapLoaderUtils.getInstance().createDefaultPictorialData();
            images.add(data);
        }
        LockMapLoaderUtils.getInstance().setNeedRefresh(false);

        adapter = new LockMapViewPagerAdapter(getContext(), images);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setAdapter(adapter);
        viewPager.resetToCenter();
        // Moves to the given index within the current block of raw indices.
        setInitItem(position);
        registerDataListener();
        // Swiping and auto-scroll need at least two images; a single item leaves scrolling off.
        if (images.size() > 1) {
            viewPager.setScrooll(true);
            if (this.autoScroll) {
                viewPager.startScrollAnimation();
                this.autoScroll = false;
            }

        } else {
            viewPager.setScrooll(false);
        }
    }

    /**
     * Jumps without animation to currentItem inside the block of raw indices that holds the
     * current position.
     */
    private void setInitItem(int currentItem) {
        int len = images.size();
        // Example: position 1003 with 5 images gives (1003 / 5) * 5 = 1000, so currentItem 2
        // becomes raw index 1002.
        int nextItem = (position / len) * len + currentItem;
        try {
            // Setting ViewPager's private mFirstLayout makes the next setCurrentItem store the
            // item and request a layout instead of scrolling from the old offset; if the field
            // can't be reached, the stack trace is printed and the normal jump happens.
            Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            mFirstLayout.setAccessible(true);
            mFirstLayout.set(viewPager, true);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(nextItem, false);
    }


    /**
     * 更新队列的时候，position 可能因为上次时间滑动的距离而脱离队列范围， 所以需要取余数
     *
     * @param position
     */
    private void updateRealPosition(int position) {
        // Right after a delete, the removed item's index already holds the item that followed it,
        // so realPosition is kept; it wraps only when the last item was removed, e.g. 4 items,
        // index 3 deleted, size 3, so realPosition becomes 0.
        if (isDeleting) {
            isDeleting = false;
            if (realPosition == images.size()) {
                realPosition = 0;
            }
        } else {
            // Otherwise the raw index is folded into the list, e.g. position 7 with 3 images gives
            // 1.
            realPosition = position % images.size();
        }
        LogUtils.d("wh", " onPageSelected  realPosition--======" + realPosition);

    }

    /**
     * Keeps realPosition, the bottom-bar icons and viewedList in step with the page shown; only
     * onPageSelected does any work.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            LockMapLayout.this.position = position;
            LogUtils.d("wh", " onPageSelected  mImgs--======" + images.size());
            LogUtils.d("wh", " onPageSelected  mPosition--======" + LockMapLayout.this.position);
            LogUtils.d("wh", " onPageSelected  isDeleting--======" + isDeleting);

            // 更新当前索引
            updateRealPosition(position);
            PictorialData data = images.get(realPosition);
            // A collect_enable of "0" disables the save button; otherwise its icon shows whether
            // the item is collected.
            if (data.collect_enable.equals("0")) {
                bottomLayout.getSaveImg().setEnabled(false);
                bottomLayout.getSaveImg().setImageResource(R.drawable.ic_save_unnormal);
            } else {
                bottomLayout.getSaveImg().setEnabled(true);
                if (data.isCollected) {
                    bottomLayout.getSaveImg().setImageResource(R.drawable.ic_save_selected);
                } else {
                    bottomLayout.getSaveImg().setImageResource(R.drawable.ic_save_normal);
                }
            }
            // Delete shows as unavailable when the item forbids it or only one image is left, but
            // in the latter case the button stays enabled so that onDeleteClick can refresh the
            // icon.
            if (data.delete_enable.equals("0")) {
                bottomLayout.getDeleteImg().setImageResource(R.drawable.ic_lock_map_undelete);
                bottomLayout.getDeleteImg().setEnabled(false);
            } else {
                bottomLayout.getDeleteImg().setEnabled(true);
                if (images.size() <= 1) {
                    bottomLayout.getDeleteImg().setImageResource(R.drawable.ic_lock_map_undelete);
                } else {
                    bottomLayout.getDeleteImg().setImageResource(R.drawable.ic_lock_map_delete);
                }
            }
            if (SpUtils.isPictorialPlay()) {
                bottomLayout.getPlayerImg().setImageResource(R.drawable.ic_play);
            } else {
                bottomLayout.getPlayerImg().setImageResource(R.drawable.ic_pause);
            }
            // 统计每一次跳过的壁纸
            if (!viewedList.contains(data)) {
                // Each item is held once, so the size counts the distinct wallpapers seen before
                // back is pressed.
                viewedList.add(data);
            }
        }
    }

    /**
     * 删除
     */
    @Override
    public void onDeleteClick(View view) {
        // The last remaining image is never removed; the tap only re-applies the unavailable icon.
        if (images.size() <= 1) { // 最后一个图片不能删除
            bottomLayout.getDeleteImg().setImageResource(R.drawable.ic_lock_map_undelete);
        } else {
            bottomLayout.getDeleteImg().setImageResource(R.drawable.ic_lock_map_delete);
            deleteCurrent();
        }
    }

    /**
     * Removes the current item from images, moves the pager to the page that now holds that index,
     * and passes the removed item with false to PictorialDataManager.
     */
    private void deleteCurrent() {
        LogUtils.d("wh", " delete  mPosition--======" + position);
        LogUtils.d("wh", " delete  realPosition--======" + realPosition);
        LogUtils.d("wh", " delete  mImgs--======" + images.size());
        // 防止并发
        if (isDeleting) {
            return;
        }
        // Stays set until the next onPageSelected, which then keeps realPosition unchanged.
        isDeleting = true;
        // 防止异常
        if (realPosition < images.size()) {
            PictorialData dataDelete = images.get(realPosition);
            // The list shrinks before moveToNextItem, so getNextPosition works with the new size.
            images.remove(dataDelete);
            moveToNextItem();
            PictorialDataManager.getInstance().addPictorial(dataDelete, false);
            // With one image left, swiping is turned off, as in initViewPager2.
            if (images.size() == 1) {
                viewPager.setScrooll(false);
            }
            // Both delete events are sent only when an item was actually removed.
            StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_DELETE_WALLPAPER);
            StatisticsWrapper.getInstance().onEvent(null, ReportData.DELETE_WALLPAPER_SOURCE, dataDelete.getSourceName());
        }
    }

    /**
     * Returns a raw index whose page, under the new size, is the item that followed the deleted
     * one. Example: 4 images, position 9, realPosition 1; after the delete total is 3, so
     * realNextPos is 1, the block start is (9 - 1) / 3 * 3 = 6, and the result is 6 + 1 + 3 = 10,
     * where 10 % 3 = 1.
     */
    private int getNextPosition() {
        LogUtils.d("wh", " newItemPosition  mImgs--======" + images.size());
        int total = images.size();
        // realPosition equal to total means the last item was removed, so the next page is the
        // first one.
        int realNextPos = realPosition == total ? 0 : realPosition;
        int skipTotalWithoutDelta = (position - realPosition) / total * total;

        int newPosition = skipTotalWithoutDelta + realNextPos + total;
        // Never returns the current raw index, so the pager is always asked to move to a different
        // item.
        if (position == newPosition) {
            newPosition += total;
        }
        LogUtils.d("wh", " newItemPosition  newPosition--======" + newPosition);

        return newPosition;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // 防止滑动页面时间过长两次点击
                if (exitListener != null) {
                    if (backEnabled) {
                        backEnabled = false;
                    } else {
                        return;
                    }
                    LogUtils.d("wh", " back   realPosition--======" +realPosition);
                    // Hands the index of the wallpaper on screen to PictorialUpdater before the
                    // view exits.
                    PictorialUpdater.getInstance().setCurrentIndex(realPosition);
                    // Exit happens on whichever comes first: the wallpaper change, or the 800 ms
                    // fallback. Each path clears exitListener, so the other does not exit a second
                    // time.
                    WallpaperProvider.getInstance().addListener(new IWallpaperChange() {
                        @Override
                        public void onWallpaperChanged() {
                            if (exitListener != null) {
                                exitListener.onViewExit(LockMapLayout.this);
                                exitListener = null;
                            }
                        }

                        @Override
                        public void onBlurChanged() {
                        }
                    });
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (exitListener != null) {
                                exitListener.onViewExit(LockMapLayout.this);
                                exitListener = null;
                                // Only this fallback path turns the back button on again.
                                backEnabled = true;
                            }
                        }
                    }, 800);
                }

                // Reached on every back tap that backEnabled lets through, even without an exit
                // listener: data updates stop, and the count of distinct wallpapers viewed is
                // reported and reset.
                unregisterDataListener();
                StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_SKIP_PICTURES, String.valueOf(viewedList.size()));
                viewedList.clear();
                break;
        }
    }

    private void unregisterDataListener() {
        PictorialDataManager.getInstance().removeDataChangeListener(dataListener);
    }

    /**
     * Replaces dataListener with a new one; onClick and refreshViewPager2 remove it by that
     * reference.
     */
    private void registerDataListener() {
        dataListener = new OnDataChangeListener() {
            @Override
            public void onDataUpdate(final List<PictorialData> list, RequestSource requestSource) {
                LogUtils.d("wh", "onDataUpdate--list======" + list.size());
                // The rebuild changes views, so it is posted to the main looper; realPosition is
                // read when the runnable runs, not when the update arrived.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshViewPager2(list, realPosition);
                        LockMapLoaderUtils.getInstance().setNeedRefresh(false);
                    }
                });
            }
        };
        PictorialDataManager.getInstance().addDataChangeListener(dataListener);
    }

    /**
     * Reloads images from list, reattaches the same adapter and jumps to index position within the
     * current block of raw indices; unlike initViewPager2, it neither auto-scrolls nor registers a
     * listener.
     */
    private void refreshViewPager2(List<PictorialData> list, int position) {
        LogUtils.d("wh", "refreshViewPager()  lsit = " + list.size());
        images.clear();
        images.addAll(list);
        // An empty update is replaced by the default item, and further updates are unsubscribed.
        if (images.size() == 0) {
            PictorialData data = LockMapLoaderUtils.getInstance().createDefaultPictorialData();
            images.add(data);
            // 默认图不需要更新了
            PictorialDataManager.getInstance().removeDataChangeListener(dataListener);
        }
        // setInitItem takes the block start from the field position, not from this parameter,
        // which it shadows.
        adapter.setDataList(images);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setAdapter(adapter);
        viewPager.resetToCenter();
        setInitItem(position);
        adapter.notifyDataSetChanged();

        if (images.size() > 1) {
            viewPager.setScrooll(true);
        } else {
            viewPager.setScrooll(false);
        }
    }

    @Override
    public void onPlayerClick(View view) {
        // Toggles the stored auto-play flag and swaps the play icon to match.
        boolean isPlay = SpUtils.isPictorialPlay();
        if (!isPlay) {
            bottomLayout.getPlayerImg().setImageResource(R.drawable.ic_play);
            // The hint toast is shown, and the stored counter raised, only while that counter is
            // at most 6, so the hint stops once it passes 6.
            if (SpUtils.getLockMapTimes() <= 6) {
                ToastCustom.makeToast(context, getResources().getString(R.string.auto_switch_wallpaper), 1000.0).show();
                SpUtils.setLockMapTimes(SpUtils.getLockMapTimes() + 1);
            }
            SpUtils.setPictorialPlay(true);
        } else {
            bottomLayout.getPlayerImg().setImageResource(R.drawable.ic_pause);
            if (SpUtils.getLockMapTimes() <= 6) {
                ToastCustom.makeToast(context, getResources().getString(R.string.pause_switch_wallpaper), 1000.0).show();
                SpUtils.setLockMapTimes(SpUtils.getLockMapTimes() + 1);
            }
            SpUtils.setPictorialPlay(false);
        }
        // Reported on both toggles.
        StatisticsWrapper.getInstance().onEvent(null, ReportData.AUTO_SWITCH_WALLPAPERS);
    }

    /**
     * 跳转到新位置
     */
    private void moveToNextItem() {

        int nextItemPosition = getNextPosition();

        // Same mFirstLayout step as in setInitItem, so the jump lands directly on the computed
        // index.
        try {
            Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            mFirstLayout.setAccessible(true);
            mFirstLayout.set(viewPager, true);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(nextItemPosition, false);
    }

    @Override
    public void onSaveClick(View view) {
        // view is the save button, cast to ImageView so its icon can be swapped.
        ImageView imageView = (ImageView) view;
        PictorialData data = images.get(realPosition);
        if (!data.isCollected) {
            // Collecting is refused once PictorialDataManager reports 30 or more items; the flag,
            // the icon and the manager stay unchanged, and no event is sent.
            if (PictorialDataManager.getInstance().getCount() >= 30) {
                ToastCustom.makeToast(context, getResources().getString(R.string.max_30_collection), 1000.0).show();
                return;
            } else {
                // currentData is what the deferred handler message later sends to
                // PictorialDataManager, together with its new flag.
                currentData = images.get(realPosition);
                currentData.isCollected = true;
                imageView.setImageResource(R.drawable.ic_save_selected);
                StatisticsWrapper.getInstance().onEvent(null, ReportData.COLLECTION_WALLPAPER_SOURCE, data.getSourceName());
            }
        } else {
            currentData = images.get(realPosition);
            currentData.isCollected = false;

            imageView.setImageResource(R.drawable.ic_save_normal);
        }

        // The manager call is deferred through messageHandler, while the flag and the icon change
        // at once.
        postSaveMessage();
        StatisticsWrapper.getInstance().onEvent(null, ReportData.COLLECT_WALLPAPER);
    }

    private void postSaveMessage() {
        Message obtain = Message.obtain();
        obtain.what = 1;
        messageHandler.sendMessage(obtain);
    }

    /**
     * 进入设置界面
     */
    @Override
    public void onSettingClick(View view) {
        // The settings screen opens only after a successful unlock; failure and cancel do nothing.
        LockManager.getInstance().unlock(new IUnlockResultCallBack() {
            @Override
            public void onUnlockSuccess() {
                Intent intent = new Intent(getContext(), PictorialActivity.class);
                // NEW_TASK is needed because getContext() need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("from_lock_map");
                getContext().startActivity(intent);
            }

            @Override
            public void onUnlockFailed() {
            }

            @Override
            public void onUnlockCancelled() {
            }
        });
        // Sent as soon as the button is tapped, whatever the unlock result.
        StatisticsWrapper.getInstance().onEvent(null, ReportData.SCREEN_CLICK_PICTORIAL_SETTING);
    }

    /**
     * Must be set for back to exit the view; each exit path clears it after firing.
     */
    public void setViewExitListener(IViewExitListener listener) {
        exitListener = listener;
    }
}
