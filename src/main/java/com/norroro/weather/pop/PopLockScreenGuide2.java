package com.norroro.weather.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.R;
import com.ralsadex.joylockscreen.LockScreenFacade;

/**
 * Guides to the weather lock screen and turns it on.
 */
public class PopLockScreenGuide2 extends BasePopupWindow {

    public PopLockScreenGuide2(Activity activity) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_remind, null);
        ((TextView) root.findViewById(R.id.tv_remind_title)).setText(R.string.remind_lockscreen_title);
        ((TextView) root.findViewById(R.id.tv_remind_content)).setText(R.string.remind_lockscreen_content);
        root.findViewById(R.id.btn_remind_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockScreenFacade.getInstance().setLockEnabled(true);
                dismiss();
            }
        });
        root.findViewById(R.id.btn_remind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
