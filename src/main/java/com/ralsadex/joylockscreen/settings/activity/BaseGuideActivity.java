package com.ralsadex.joylockscreen.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;

/**
 * Guide laid over a settings screen or the home screen: a hint, and an optional button. A tap on
 * the background closes it.
 */
public abstract class BaseGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        ((TextView) findViewById(R.id.tv_guide_text)).setText(getGuideText());
        findViewById(R.id.rl_backgroud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getActionText() != 0) {
            Button action = (Button) findViewById(R.id.bt_guide_action);
            action.setText(getActionText());
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction();
                    finish();
                }
            });
        }
    }

    protected abstract int getGuideText();

    /**
     * The button's text, or 0 for a guide without a button.
     */
    protected int getActionText() {
        return 0;
    }

    protected void onAction() {
    }
}
