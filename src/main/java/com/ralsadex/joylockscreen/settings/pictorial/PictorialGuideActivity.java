package com.ralsadex.joylockscreen.settings.pictorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.AppUtil;

/**
 * Shown while pictorial is stopped; its button switches pictorial back on and opens its settings.
 */
public class PictorialGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictorial_guide);
        findViewById(R.id.btn_open_pictorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.resetPictorialState();
                Intent intent = new Intent(PictorialGuideActivity.this, PictorialActivity.class);
                intent.setAction("pictorial_setting");
                startActivity(intent);
                finish();
            }
        });
    }
}
