/*
 * Shows a "more" button that swaps to a detail panel with two entries. Either entry collapses the
 * panel again and asks LockManager to unlock, and only a successful unlock opens
 * SettingsMainActivity. The view registers itself for BatterySaverMsg events when it is built. The
 * screen-saver entry starts from the stored charge switch and then follows those events.
 * dispatchTouchEvent sets a flag that hideDetailIfShown reads and clears, so an outside caller
 * collapses the panel only when the touch did not start in this view. onChange fades the whole
 * view out over the first half of the scroll progress.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.BatterySaverMsg;
import com.ralsadex.joylockscreen.IUnlockResultCallBack;
import com.ralsadex.joylockscreen.LanguageChangeManager;
import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.LockManager;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.settings.activity.SettingsMainActivity;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;

public class SettingEntryView extends FrameLayout implements View.OnClickListener, Subscriber<BatterySaverMsg>, IIViewChange {
    /**
     * moreView and moreDetailView are toggled as a pair: onClick and hideDetailIfShown always make
     * one VISIBLE and the other GONE.
     */
    private LinearLayout moreView;
    private LinearLayout moreDetailView;

    private TextView closeScreenSaverText;
    private TextView closeLockscreenText;
    private TextView tipsText;

    public SettingEntryView(Context context) {
        super(context);
        initView();
    }

    public SettingEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this FrameLayout.
     * Registering here means onEvent can run as soon as the view exists.
     */
    private void initView() {
        inflate(getContext(), R.layout.setting_entry_view, this);
        EventbusCenter.getInstance().register(BatterySaverMsg.class, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        moreView = (LinearLayout) findViewById(R.id.more_view);
        moreDetailView = (LinearLayout) findViewById(R.id.more_detail_view);
        closeScreenSaverText = (TextView) this.findViewById(R.id.close_screen_saver);
        closeLockscreenText = (TextView) this.findViewById(R.id.close_lockscreen);
        tipsText = (TextView) findViewById(R.id.tips_text);
        // tipsText is handed to LanguageChangeManager together with a string resource, rather than
        // given its text here.
        LanguageChangeManager.getInstance().addItems(LanguageChangeManager.LanguageChangeMete.create(R.string.weather_app_name, tipsText));
        moreView.setOnClickListener(this);
        closeScreenSaverText.setOnClickListener(this);
        closeLockscreenText.setOnClickListener(this);
        // This sets only the initial state. Later changes arrive through onEvent, which applies
        // the same VISIBLE/GONE rule.
        if (SpUtils.isChargeSwitch()) {
            closeScreenSaverText.setVisibility(VISIBLE);
        } else {
            closeScreenSaverText.setVisibility(GONE);
        }
    }


    /**
     * Set by any ACTION_DOWN that reaches this view, and cleared by the next hideDetailIfShown
     * call.
     */
    private boolean touchDown = false;
    @Override
    public  boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            touchDown = true;
        }
        // The event is always passed on, so the flag never stops the children from receiving
        // clicks.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_view:
                // Both texts are reloaded from resources each time the panel opens, so they follow
                // the resources in effect at that moment.
                closeScreenSaverText.setText(getResources().getString(R.string.disable_battery_item));
                closeLockscreenText.setText(getResources().getString(R.string.disable_lockscreen_item));
                moreDetailView.setVisibility(VISIBLE);
                moreView.setVisibility(GONE);
                break;
            case R.id.close_screen_saver:
            case R.id.close_lockscreen:
                // The panel is collapsed before the unlock request, so it is closed whatever the
                // unlock result.
                moreDetailView.setVisibility(GONE);
                moreView.setVisibility(VISIBLE);
                LockManager.getInstance().requestUnlock(new IUnlockResultCallBack() {
                    @Override
                    public void onUnlockSuccess() {
                        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start the activity. CLEAR_TOP with SINGLE_TOP reuses an
                        // instance that is already on top.
                        Intent intent = new Intent(LockApplication.getContext(), SettingsMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        LockApplication.getContext().startActivity(intent);
                    }

                    @Override
                    public void onUnlockFailed() {
                    }

                    @Override
                    public void onUnlockCancelled() {
                    }
                });
                break;
        }
    }

    /**
     * Returns true only when this call actually collapsed the detail panel. For example, after a
     * touch inside the view, the first call returns false and clears the flag. A second call with
     * the panel open collapses it and returns true.
     */
    public boolean hideDetailIfShown () {
        boolean shown = false;
        if (touchDown) {
            touchDown = false;
        } else {
            if (moreDetailView.getVisibility() == VISIBLE) {
                moreDetailView.setVisibility(GONE);
                moreView.setVisibility(VISIBLE);
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public void onChange(@FloatRange float progress) {
        // the view itself alpha 1 -> 0 progress 0 -> 0.5
        float offset = progress * 2;
        float alpha = 1 - offset;
        setAlpha(alpha > 0 ? alpha : 0);
    }

    @Override
    public void onEvent(BatterySaverMsg event) {
        // A null event is ignored. Otherwise the enabled flag shows or hides the screen-saver
        // entry.
        if (event != null) {
            final boolean enabled = event.getEnabled();
            if (enabled) {
                closeScreenSaverText.setVisibility(VISIBLE);
            } else {
                closeScreenSaverText.setVisibility(GONE);
            }
        }
    }
}
