/*
 * Guide screen that closes when its background is tapped or, if no tap comes, after 30 seconds.
 * The pending timeout is removed when the activity is destroyed.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;

public class NotificationGuideActivity extends BaseActivity {
    private RelativeLayout backgroundLayout;
    private Runnable autoFinishTask = new Runnable() {
        @Override
        public void run() {
            // Skips a second finish call when a tap has already closed the screen.
            if (!dismissed)
            finish();
        }
    };
    private boolean dismissed;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificatoin_guide);
        findViews();
        initListeners();
    }

    private void initListeners() {
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                finish();
            }
        });
        // Posted on the handler created with the activity, so the timeout runs on the main thread
        // 30000 ms after setup.
        handler.postDelayed(autoFinishTask, 30000);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before destruction keeps the timeout from calling finish on an
        // activity that is already gone.
        handler.removeCallbacks(autoFinishTask);
        super.onDestroy();
    }

    private void findViews() {
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_backgroud);
    }
}
