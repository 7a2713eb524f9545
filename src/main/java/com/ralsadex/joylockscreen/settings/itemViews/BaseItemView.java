package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

/**
 * A settings row: an optional icon at the start, a text block with the row's title, and whatever
 * the subclass adds to the row in initContent.
 */
public abstract class BaseItemView extends RelativeLayout implements IBaseItem {

    private ImageView leftIcon;
    private LinearLayout llTextContent;
    private TextView tvOnOrOff;

    public BaseItemView(Context context) {
        super(context);
        init(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        setMinimumHeight(DeviceUtil.dp2px(context, 56.0F));

        leftIcon = new ImageView(context);
        leftIcon.setId(generateViewId());
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(DeviceUtil.dp2px(context, 24.0F),
                DeviceUtil.dp2px(context, 24.0F));
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        lpIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpIcon.setMarginStart(DeviceUtil.dp2px(context, 16.0F));
        leftIcon.setLayoutParams(lpIcon);
        leftIcon.setVisibility(GONE);
        addView(leftIcon);

        llTextContent = new LinearLayout(context);
        llTextContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.END_OF, leftIcon.getId());
        lpText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpText.setMarginStart(DeviceUtil.dp2px(context, 16.0F));
        lpText.alignWithParent = true;
        llTextContent.setLayoutParams(lpText);
        addView(llTextContent);

        tvOnOrOff = new TextView(context);
        tvOnOrOff.setTextColor(getResources().getColor(R.color.black));
        tvOnOrOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        llTextContent.addView(tvOnOrOff);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_item_view);
            tvOnOrOff.setText(typedArray.getString(R.styleable.base_item_view_tvOn));
            typedArray.recycle();
        }

        initContent();
    }

    /**
     * Adds the row's own views (arrow, switch, text) to {@link #getRlRoot()}.
     */
    public abstract void initContent();

    public RelativeLayout getRlRoot() {
        return this;
    }

    public LinearLayout getLlTextContent() {
        return llTextContent;
    }

    public boolean getLeftIconVisible() {
        return leftIcon.getVisibility() == VISIBLE;
    }

    public TextView getTvOnOrOff() {
        return tvOnOrOff;
    }

    @Override
    public void setTextOnOrOff(String textOnOrOff) {
        tvOnOrOff.setText(textOnOrOff);
    }

    @Override
    public void setChecked2(boolean check) {
        setSelected(check);
    }
}
