/*
 * Wallpaper settings page that shows the current wallpaper behind the time and date. It offers a
 * gallery pick for a custom wallpaper and, when a server flag allows, an entry to the pictorial
 * settings. A picked image's content URI is resolved to a file path and handed to PreviewActivity
 * with the custom action; the preview's save posts a WallpaperEvent, and onEvent redraws from it.
 * The stored current path in SpUtils holds either a built-in AppWallpaperInfo name or a file path,
 * and refreshWallpaper reads it on start and whenever WallpaperProvider reports a change. The
 * event subscription and provider listener added in initViews are removed in onDestroy.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.settings.itemViews.RightArrowItemView;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.settings.pictorial.PictorialActivity;
import com.ralsadex.joylockscreen.settings.pictorial.PictorialGuideActivity;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.PermissionsUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.SystemUtils;
import com.ralsadex.joylockscreen.view.blur.IWallpaperChange;
import com.ralsadex.joylockscreen.view.blur.WallpaperProvider;
import com.ralsadex.joylockscreen.view.wallpaper.AppWallpaperInfo;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class WallpaperActivity extends BaseActivity implements View.OnClickListener, Subscriber<WallpaperEvent> {
    private ImageView currentWallpaper;
    private TextView currentTime, currentDate;
    private RightArrowItemView customWallpaperItem, defaultWallpaperItem;
    private TitleBackItemView titleBackItem;

    /**
     * Added to WallpaperProvider in initViews; only wallpaper changes redraw the image, and blur
     * changes are ignored.
     */
    private IWallpaperChange wallpaperChangeListener = new IWallpaperChange() {

        @Override
        public void onWallpaperChanged() {
            LogUtils.debug("0818", " wallpaperUpdate 11");
            refreshWallpaper();
        }

        @Override
        public void onBlurChanged() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        initViews();
    }

    private void initViews() {
        customWallpaperItem = (RightArrowItemView) findViewById(R.id.custom_wallpaper);
        defaultWallpaperItem = (RightArrowItemView) findViewById(R.id.default_wallpaper);
        currentWallpaper = (ImageView) findViewById(R.id.current_wallpaper);
        currentTime = (TextView) findViewById(R.id.current_time);
        currentDate = (TextView) findViewById(R.id.current_date);

        // Set once when the page is built; nothing in this class updates them afterwards.
        currentTime.setText(AppUtil.getCurrentTime());
        currentDate.setText(AppUtil.getDateWithWeekday());
        LogUtils.debug("ylk","Time:"+currentTime+"/Date:"+currentDate);

        titleBackItem = (TitleBackItemView) findViewById(R.id.wallpaper_back_title);

        // Must come after defaultWallpaperItem is found, since it sets that view's visibility.
        refreshDefaultItemVisibility();

        customWallpaperItem.setOnClickListener(this);
        defaultWallpaperItem.setOnClickListener(this);
        titleBackItem.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // registerEvents also draws the current wallpaper, so currentWallpaper must already be
        // bound.
        registerEvents();
        // requestStoragePermission posts to titleBackItem, so that field must be assigned before
        // this call.
        requestStoragePermission();
        WallpaperProvider.getInstance().addListener(wallpaperChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_wallpaper:
                // Without storage permission the tap asks for it again instead of opening the
                // gallery; the user taps once more after granting.
                if (PermissionsUtil.hasStoragePermission(this)) {
                    pickImage();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.default_wallpaper:
                // This item leads to pictorial screens: the guide page when SpUtils reports
                // pictorial stopped, otherwise the pictorial settings with the "pictorial_setting"
                // action.
                StatisticsWrapper.getInstance().onEvent(null, ReportData.ENTER_PICTORIAL_WALLPAPER_SETTING);
                if (SpUtils.isPictorialStop()) {
                    startActivity(new Intent(WallpaperActivity.this, PictorialGuideActivity.class));
                    StatisticsWrapper.getInstance().onEvent(null, ReportData.PICTORIAL_GUIDE_PAGE);
                } else {
                    Intent intent = new Intent(WallpaperActivity.this, PictorialActivity.class);
                    intent.setAction("pictorial_setting");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 matches pickImage's request; the returned content URI is resolved through the media
        // store.
        if (resultCode == RESULT_OK && requestCode == 257) {
            if (data != null) {
                Uri uri = data.getData();
                LogUtils.error("flying", "uri: " + uri);
                // path is null when the query gives no cursor, no row or no data column.
                String path = getPathFromUri(uri);
                Intent intent = new Intent(WallpaperActivity.this, PreviewActivity.class);
                intent.setAction("com.ralsadex.joylockscreen.setting.wallpaper.custom");
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                intent.putExtras(bundle);
                // Started without a result; the preview's save reports back through the
                // WallpaperEvent instead.
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code and grant results are ignored; the permission is re-checked directly, and
        // if it is still missing a dialog points to app settings.
        if (!PermissionsUtil.hasStoragePermission(this)) {
            showPermissionDialog();
        }
    }

    /**
     * Queries the URI for the single MediaStore DATA column and reads it from the first row.
     * Returns null for a null cursor, an empty result or a missing column, and closes any cursor
     * it opened.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        String[] pathProjection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, pathProjection, null, null, null);
        if (cursor != null) {
            try {
                LogUtils.error("flying", "cursor111:" +cursor.getColumnCount() +"  cursor: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    LogUtils.error("flying", "cursor2222:" +cursor.getColumnCount() +"  cursor: " + cursor.getCount());
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    private void registerEvents() {
        // Draws the current wallpaper right after subscribing, so the page is correct before any
        // event arrives.
        EventbusCenter.getInstance().register(WallpaperEvent.class, this);
        refreshWallpaper();
    }

    private void refreshDefaultItemVisibility() {
        // The "wallpaper_switch" server flag decides whether the pictorial entry is visible.
        boolean isWallpaperSwitchOn = ServerConfigManager.getInstance().getBooleanConfig("wallpaper_switch");
        LogUtils.debug("ylk", "isWallpaperSwitchOn=" + isWallpaperSwitchOn);
        if (isWallpaperSwitchOn) {
            defaultWallpaperItem.setVisibility(View.VISIBLE);
        } else {
            defaultWallpaperItem.setVisibility(View.GONE);
        }
    }

    private void refreshWallpaper() {
        String currentPath = SpUtils.getCurrentPath(this);
        // From API 23 the runtime storage permission is also required; without it the default
        // image is shown even when a value is stored.
        if (Build.VERSION.SDK_INT < 23) {
            if (currentPath == null) {
                currentWallpaper.setImageBitmap(decodeSampledResource(R.drawable.default_wallpaper));
                return;
            }
        } else {
            if (currentPath == null || !PermissionsUtil.hasStoragePermission(this)) {
                currentWallpaper.setImageBitmap(decodeSampledResource(R.drawable.default_wallpaper));
                return;
            }
        }

        Bitmap bitmap = null;
        // Built-in names load the full-size resource bitmap unsampled, while file paths go through
        // decodeSampledFile.
        if (AppWallpaperInfo.isAppWallpaperType(currentPath)) {
            AppWallpaperInfo info = null;
            try {
                info = AppWallpaperInfo.valueOf(currentPath);
            } catch (IllegalArgumentException e) {
                // An unknown name shows the default image below.
            }
            if (info != null) {
                BitmapDrawable drawable = (BitmapDrawable) DefaultWallpaperDataUtil.getInstance().loadDrawable(this, info.getResId());
                bitmap = drawable.getBitmap();
            }
        } else if (currentPath != null) {
            bitmap = decodeSampledFile(currentPath);
        }
        // An unknown name or an undecodable file leaves bitmap null and lands on the default
        // image.
        if (bitmap != null) {
            currentWallpaper.setImageBitmap(bitmap);
        } else {
            currentWallpaper.setImageBitmap(decodeSampledResource(R.drawable.default_wallpaper));
        }
    }

    @Override
    public void onEvent(WallpaperEvent wallpaperEvent) {
        // Type 0 carries the new wallpaper name. A built-in name loads its resource. Any other
        // non-null name is decoded as a file and, when that succeeds, counted as a custom
        // wallpaper. A null name or a failed decode shows the default image.
        if (wallpaperEvent.getType() == 0) {
            String name = wallpaperEvent.getName();
            boolean shown = false;
            if (AppWallpaperInfo.isAppWallpaperType(name)) {
                AppWallpaperInfo info = AppWallpaperInfo.valueOf(name);
                if (info != null) {
                    BitmapDrawable drawable = (BitmapDrawable) DefaultWallpaperDataUtil.getInstance().loadDrawable(this, info.getResId());
                    if (drawable == null) {
                        currentWallpaper.setImageBitmap(decodeSampledResource(R.drawable.default_wallpaper));
                        return;
                    }
                    Bitmap bitmap = drawable.getBitmap();
                    currentWallpaper.setImageBitmap(bitmap);
                    shown = true;
                }
            } else {
                if (name != null) {
                    Bitmap bitmap = decodeSampledFile(name);
                    if (bitmap != null) {
                        currentWallpaper.setImageBitmap(bitmap);
                        StatisticsWrapper.getInstance().onEvent(LockApplication.getContext(),
                                "set_custom_wallpaper");
                        shown = true;
                    }
                }
            }
            if (!shown) {
                currentWallpaper.setImageBitmap(decodeSampledResource(R.drawable.default_wallpaper));
            }
        } else if (wallpaperEvent.getType() == 1) {
            // Type 1 carries no name; it re-reads the stored current path and decodes it as a
            // file.
            currentWallpaper.setImageBitmap(decodeSampledFile(SpUtils.getCurrentPath(this)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations made in initViews, so neither singleton calls back into this
        // destroyed activity.
        EventbusCenter.getInstance().unregister(WallpaperEvent.class, this);
        WallpaperProvider.getInstance().removeListener(wallpaperChangeListener);
    }

    /**
     * Decodes a file at about half screen resolution. A bounds-only pass reads the size. The
     * sample size is then the larger of the width and height ratios against half the screen,
     * rounded. A 4000x3000 photo on a 1080x1920 screen gives max(7.41, 3.125) + 0.5 = 7.91,
     * truncated to 7.
     */
    private Bitmap decodeSampledFile(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inScaled = true;
        BitmapFactory.decodeFile(path, options);

        // An image no larger than half the screen gives a ratio under 1; 200x200 on 1080x1920
        // gives 0.37 + 0.5, truncated to 0, and the floor below lifts it to 1.
        int insampleSize = (int) (Math.max((options.outWidth * 2.0f / AndroidUtil
                .getScreenWidth()), (options.outHeight * 2.0f / AndroidUtil
                .getScreenHeight())) + 0.5);
        if (insampleSize > 1) {
            options.inSampleSize = insampleSize;
        } else {
            options.inSampleSize = 1;
        }

        // The second pass must clear the bounds flag or decodeFile returns no pixels.
        options.inJustDecodeBounds = false;
        // RGB_565 takes two bytes per pixel instead of four and drops alpha, halving the bitmap's
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same two-pass sampling as decodeSampledFile but for a resource id; every fallback to the
     * default drawable comes through here.
     */
    private Bitmap decodeSampledResource(int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inScaled = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        int insampleSize = (int) (Math.max((options.outWidth * 2.0f / AndroidUtil
                .getScreenWidth()), (options.outHeight * 2.0f / AndroidUtil
                .getScreenHeight())) + 0.5);
        if (insampleSize > 1) {
            options.inSampleSize = insampleSize;
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    private void requestStoragePermission() {
        // Posting defers the check until the view's message queue runs it, after initViews
        // returns; nothing is requested when the permission is already held.
        titleBackItem.post(new Runnable() {
            @RequiresApi
            @Override
            public void run() {
                if (!PermissionsUtil.hasStoragePermission(WallpaperActivity.this)) {
                    PermissionsUtil.clearPermissions();
                    PermissionsUtil.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // onRequestPermissionsResult does not check 258; it re-tests the permission
                    // itself.
                    PermissionsUtil.requestPermissions(WallpaperActivity.this, 258);
                }
            }
        });
    }

    private void pickImage() {
        // Opens an image picker; its reply comes back to onActivityResult under 257.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 257);
    }

    private void showPermissionDialog() {
        // Neither button asks for the permission again: cancel shows a toast and the positive
        // button calls openAppDetailsSettings, after which tapping the custom item re-checks.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_dialog_message)
                .setNegativeButton(R.string.permission_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(WallpaperActivity.this, R.string.storage_permission_granted_title,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(R.string.btn_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.openAppDetailsSettings();
                    }
                });
        builder.show();
    }
}
