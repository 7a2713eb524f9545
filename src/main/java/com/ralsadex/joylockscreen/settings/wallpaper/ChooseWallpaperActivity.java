/*
 * Shows the built-in wallpapers in a two-column grid and opens a preview of the one tapped. The
 * grid's adapter reads the shared DefaultWallpaperDataUtil list and calls back here on a tap. A
 * "save" reply from the preview redraws the grid, so the check mark follows the updated selected
 * flags.
 */
package com.ralsadex.joylockscreen.settings.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;

/**
 * 默认壁纸选择页
 */
public class ChooseWallpaperActivity extends BaseActivity implements IDefaultWpClickListener {
    private RecyclerView recyclerView;
    private DefaultWpRecycleViewAdapter adapter;
    private TitleBackItemView titleBackItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wappllpaper);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Span count 2 matches the adapter, which crops each thumbnail to half the screen width
        // less 44dp.
        GridLayoutManager layoutManager = new GridLayoutManager(ChooseWallpaperActivity.this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the singleton's own list rather than a copy, so flags changed by
        // PreviewActivity appear after notifyDataSetChanged.
        adapter = new DefaultWpRecycleViewAdapter(ChooseWallpaperActivity.this, DefaultWallpaperDataUtil.getInstance().getWallpaperInfos(), this);
        recyclerView.setAdapter(adapter);

        titleBackItemView = (TitleBackItemView) findViewById(R.id.title_back_item_view);
        titleBackItemView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 513 matches onWallpaperClick's request. PreviewActivity replies RESULT_OK for both
        // buttons, so the "result" extra tells cancel from save.
        if (resultCode == RESULT_OK && requestCode == 513) {
            if (data != null) {
                String result = data.getExtras().getString("result");
                if (result.equals("cancel")) {
                    return;
                } else if (result.equals("save")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onWallpaperClick(DefaultWallpaperDataUtil.DefaultWallPaperInfo info) {
        Intent intent = new Intent(ChooseWallpaperActivity.this, PreviewActivity.class);
        // This action makes the preview load a built-in resource; the preview finds the entry
        // again by the name put in the extras.
        intent.setAction("com.ralsadex.joylockscreen.setting.wallpaper.default");
        Bundle bundle = new Bundle();
        bundle.putString("appwallpaperinfo_name", info.getName());
        intent.putExtras(bundle);
        startActivityForResult(intent, 513);
    }
}
