package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

/**
 * A settings row with a switch at the end. Turning the switch on calls enableJoy, turning it off
 * calls onDisableRequested; the row's title shows onText or offText.
 */
public abstract class BaseSwitchItemView extends BaseItemView implements ISwitchItem {

    protected String onText;
    protected String offText;
    private Switch switchView;
    private ImageView warningIcon;

    public BaseSwitchItemView(Context context) {
        super(context);
        applyAttributes();
    }

    public BaseSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes();
    }

    public BaseSwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes();
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_item_view);
            onText = typedArray.getString(R.styleable.base_item_view_tvOn);
            offText = typedArray.getString(R.styleable.base_item_view_tvOff);
            typedArray.recycle();
        }
        super.init(context, attrs);
    }

    @Override
    public void initContent() {
        switchView = new Switch(getContext());
        switchView.setId(generateViewId());
        RelativeLayout.LayoutParams lpSwitch = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSwitch.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        lpSwitch.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpSwitch.setMarginEnd(DeviceUtil.dp2px(getContext(), 16.0F));
        switchView.setLayoutParams(lpSwitch);
        getRlRoot().addView(switchView);

        warningIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams lpWarning = new RelativeLayout.LayoutParams(DeviceUtil.dp2px(getContext(), 8.0F),
                DeviceUtil.dp2px(getContext(), 8.0F));
        lpWarning.addRule(RelativeLayout.START_OF, switchView.getId());
        lpWarning.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpWarning.setMarginEnd(DeviceUtil.dp2px(getContext(), 8.0F));
        warningIcon.setLayoutParams(lpWarning);
        warningIcon.setImageResource(R.drawable.ic_password_point_wrong);
        warningIcon.setVisibility(GONE);
        getRlRoot().addView(warningIcon);

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchView.isChecked()) {
                    enableJoy();
                } else {
                    onDisableRequested();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.performClick();
            }
        });
    }

    /**
     * Brings the row in line with the stored state; runs at the end of construction.
     */
    public abstract void applyAttributes();

    public CompoundButton getSwitchView() {
        return switchView;
    }

    public void showWarningIcon() {
        warningIcon.setVisibility(VISIBLE);
    }

    @Override
    public void setChecked2(boolean check) {
        switchView.setChecked(check);
    }
}
