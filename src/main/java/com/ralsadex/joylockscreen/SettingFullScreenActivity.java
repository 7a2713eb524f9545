/*
 * Shrinks its window to 1×1 pixel and finishes in onCreate, so it shows nothing visible.
 */
package com.ralsadex.joylockscreen;

import android.os.Bundle;

public class SettingFullScreenActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().height = 1;
        getWindow().getAttributes().width = 1;
        // The attributes were changed in place, and setAttributes is what applies them to the
        // window.
        getWindow().setAttributes(getWindow().getAttributes());
        finish();

    }
}
