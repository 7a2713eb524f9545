/*
 * Reusable settings row. The constructor inflates view_setting_item_1 into this layout, then reads
 * the SettingsItemLayout XML attributes and applies them to the title, summary, description and
 * the two trailing icons. initViews has to run before readAttributes, which writes straight into
 * the views it found. After construction, only the description text can be changed, through
 * setDescribText.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norroro.weather.R;

public class SettingsItemLayout extends RelativeLayout {

    private View rootView;

    private TextView tvTitle, tvSummary, tvDescribe;
    private ImageView ivMore, ivNew;
    private RelativeLayout rlItem;

    private String title;
    private int titleColor;
    private String summary;
    private int summaryColor;
    private boolean showSummary;
    private String describe;
    private int describeColor;
    private boolean showDescribe;
    private boolean showMore;
    private boolean showNew;



    public SettingsItemLayout(Context context) {
        this(context, null);
    }

    public SettingsItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.view_setting_item_1, this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvSummary = (TextView) rootView.findViewById(R.id.tv_summary);
        tvDescribe = (TextView) rootView.findViewById(R.id.tv_describe);
        rlItem = (RelativeLayout) rootView.findViewById(R.id.rl_item);
        ivMore = (ImageView) rootView.findViewById(R.id.iv_more);
        ivNew = (ImageView) rootView.findViewById(R.id.iv_new);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemLayout);

        // Each number must be the position of the intended attribute in
        // R.styleable.SettingsItemLayout. A missing title yields null, which TextView shows as
        // empty text.
        title = array.getString(8);
        titleColor = array.getColor(9, Color.BLACK);
        summary = array.getString(5);
        summaryColor = array.getColor(6,
                context.getResources().getColor(R.color.color_setting_summary_text));
        // Defaults: the title is black and the summary and description use
        // color_setting_summary_text. The summary and description are hidden, the more arrow is
        // shown and the new badge is hidden.
        showSummary = array.getBoolean(7, false);
        describe = array.getString(0);
        describeColor = array.getColor(1,
                context.getResources().getColor(R.color.color_setting_summary_text));
        showDescribe = array.getBoolean(2, false);
        showMore = array.getBoolean(3, true);
        showNew = array.getBoolean(4, false);

        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvSummary.setText(summary);
        tvSummary.setTextColor(summaryColor);
        tvSummary.setVisibility(showSummary ? VISIBLE : GONE);
        tvDescribe.setText(describe);
        tvDescribe.setTextColor(describeColor);
        tvDescribe.setVisibility(showDescribe ? VISIBLE : GONE);
        ivMore.setVisibility(showMore ? VISIBLE : GONE);
        ivNew.setVisibility(showNew ? VISIBLE : GONE);

        // Recycled only after every value has been read, because the TypedArray must not be used
        // afterwards.
        array.recycle();
    }

    /**
     * Changes only the text. Visibility stays as the showDescribe attribute set it, so a hidden
     * description remains hidden.
     */
    public void setDescribText(String describeText) {
        tvDescribe.setText(describeText);
    }

}
