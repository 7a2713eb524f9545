/*
 * Shows a wallpaper candidate full-screen under a live time and date view and lets the user save
 * or cancel it. The intent action picks the source. The custom action decodes the file in the
 * "path" extra. The default action finds a built-in entry by name in DefaultWallpaperDataUtil. Any
 * other action shows the default drawable. Saving stores the choice through SpUtils, updates the
 * shared selection flags and posts a type-0 WallpaperEvent carrying the new name or path, which
 * WallpaperActivity handles; the default branch also returns a "save" result to the grid.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.TimeDateView;
import com.ralsadex.joylockscreen.view.viewupdate.TimeDateUpdater;
import com.ralsadex.joylockscreen.view.viewupdate.ViewUpdateManager;

/**
 * 壁纸预览页
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Drives the clock view; started in setupPreview and stopped in onDestroy.
     */
    private ViewUpdateManager viewUpdateManager;
    private ImageView previewImage, cancelButton, saveButton;

    /**
     * Set only for the custom action, and stored as the current path on save.
     */
    private String path;
    /**
     * An entry from the shared singleton list, so changing its flag changes what the grid shows.
     */
    private DefaultWallpaperDataUtil.DefaultWallPaperInfo selectedInfo;

    /**
     * Kept so the save handler knows which source this preview came from.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setupPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void setupPreview() {
        viewUpdateManager = new ViewUpdateManager();
        TimeDateView view = (TimeDateView) findViewById(R.id.time_date);
        TimeDateUpdater updater = new TimeDateUpdater(view);
        viewUpdateManager.register(updater);
        viewUpdateManager.start();

        previewImage = (ImageView) findViewById(R.id.preview_wallpaper);
        Intent intent = getIntent();
        action = intent.getAction();
        if (action.equals("com.ralsadex.joylockscreen.setting.wallpaper.custom")) {
            path = intent.getExtras().getString("path");
            LogUtils.debug("wh", "actioncom.tcl.joylockscreen.setting.wallpaper.custom");
            loadFilePreview(path);
        } else if (action.equals("com.ralsadex.joylockscreen.setting.wallpaper.default")) {
            LogUtils.debug("wh", "actioncom.tcl.joylockscreen.setting.wallpaper.default");
            String photoName = intent.getExtras().getString("appwallpaperinfo_name");
            selectedInfo = DefaultWallpaperDataUtil.getInstance().findInfoByName(photoName);
            loadResourcePreview(selectedInfo.getResId());
        } else {
            previewImage.setImageResource(R.drawable.default_wallpaper);
        }
        initButtons();
    }

    private void initButtons() {
        cancelButton = (ImageView) findViewById(R.id.cancel);
        saveButton = (ImageView) findViewById(R.id.save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void loadFilePreview(String path) {
        // decodeFile returns null for a missing or undecodable file, which falls back to the
        // default drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            previewImage.setImageResource(R.drawable.default_wallpaper);
        } else {
            // Cropped to the full screen width, unlike the grid's half-width thumbnails.
            Bitmap resultBitmap = AndroidUtil.cropBitmapToScreen(bitmap, DeviceUtil.getScreenWidth(this), this);
            previewImage.setImageBitmap(resultBitmap);
        }
    }

    private void loadResourcePreview(int resId) {
        // Same fallback and full-width crop as loadFilePreview, but the source is a drawable
        // resource.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            previewImage.setImageResource(R.drawable.default_wallpaper);
        } else {
            Bitmap resultBitmap = AndroidUtil.cropBitmapToScreen(bitmap, DeviceUtil.getScreenWidth(this), this);
            previewImage.setImageBitmap(resultBitmap);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel also reports RESULT_OK; the caller tells it from save by the "result" extra.
            case R.id.cancel:
                Intent intent = new Intent();
                intent.putExtra("result", "cancel");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.save:
                // The file path becomes the current value and the built-in flags are cleared so
                // the grid marks none; the event lets WallpaperActivity redraw. No result is set
                // because WallpaperActivity starts this preview with startActivity.
                if (action.equals("com.ralsadex.joylockscreen.setting.wallpaper.custom")) {
                    SpUtils.setCurrentPath(PreviewActivity.this, path);
                    SpUtils.setCustomWallpaper(true);
                    DefaultWallpaperDataUtil.getInstance().clearSelection();
                    WallpaperEvent wallpaperEvent = new WallpaperEvent(0);
                    wallpaperEvent.setName(path);
                    EventbusCenter.getInstance().post(wallpaperEvent);
                    finish();
                } else if (selectedInfo != null) {
                    SpUtils.setCurrentPath(PreviewActivity.this, selectedInfo.getName());
                    selectedInfo.setSelected(true);
                    DefaultWallpaperDataUtil.getInstance().selectWallpaper(selectedInfo);
                    WallpaperEvent wallpaperEvent = new WallpaperEvent(0);
                    wallpaperEvent.setName(selectedInfo.getName());
                    EventbusCenter.getInstance().post(wallpaperEvent);
                    Intent intent1 = new Intent();
                    intent1.putExtra("result", "save");
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock updates begun in setupPreview.
        viewUpdateManager.stop();
    }
}
