/*
 * Title with an optional underline. init inflates title_underline_view into this frame, reads the
 * text, margins, size, color and line visibility from title_underline attributes, then binds the
 * views and applies text, margins and visibility. Size and color are applied last, and only when
 * attributes were given. With null attrs the text is null, the margins are 0 and lineShow is
 * false, so the underline is hidden.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class TitleWithUnderlineView extends FrameLayout {

    /**
     * 标题文字
     */
    private TextView titleView;
    /**
     * 标题文字
     */
    private String titleText;
    /**
     * 标题文字左边距
     */
    private int leftMargin;
    /**
     * 标题文字大小
     */
    private int titleSize;
    /**
     * 标题文字颜色
     */
    private int titleColor;
    /**
     * 标题下划线显示
     */
    private boolean lineShow;
    /**
     * 下划线左侧边距
     */
    private int lineLeftMargin;
    /**
     * 下划线右侧边距
     */
    private int lineRightMargin;
    /**
     * 下划线
     */
    private View underlineView;

    public TitleWithUnderlineView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleWithUnderlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleWithUnderlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 从配置中获取数据
     */
    private void init(Context context, AttributeSet attrs) {

        // This attaches the inflated layout to this frame, so bindViews can find its children.
        inflate(context, R.layout.title_underline_view, this);

        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.title_underline);
            titleText = typedArray.getString(R.styleable.title_underline_titleName);
            // getDimension returns float pixels and the cast truncates them; for example, 10.7 px
            // becomes 10.
            leftMargin = (int) typedArray.getDimension(R.styleable.title_underline_text_left_margin, 0);
            // The size is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a
            // second scaling.
            titleSize = (int) typedArray.getDimension(R.styleable.title_underline_title_size, getResources().getDimension(R.dimen.title_text_size));
            titleColor = typedArray.getColor(R.styleable.title_underline_title_color, getResources().getColor(R.color.black_54));
            // The line defaults to shown when other attributes are given but this one is absent.
            lineShow = typedArray.getBoolean(R.styleable.title_underline_line_show, true);
            lineLeftMargin = (int) typedArray.getDimension(R.styleable.title_underline_line_left_margins, 0);
            lineRightMargin = (int) typedArray.getDimension(R.styleable.title_underline_line_right_margins, 0);

            typedArray.recycle();
        }
        bindViews();
        applyToViews();
        // Without attributes the layout's own text size and color remain, since titleSize and
        // titleColor would be 0.
        if (attrs != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setTextColor(titleColor);
        }

    }


    /**
     * 设置数据
     */
    private void applyToViews() {
        titleView.setText(titleText);

        // The cast requires the title's parent in the layout to be a LinearLayout; the same holds
        // for the underline below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMarginStart(leftMargin);
        titleView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) underlineView.getLayoutParams();
        // Only the side margins are set; top and bottom are forced to 0.
        layoutParams1.setMargins(lineLeftMargin, 0, lineRightMargin, 0);
        underlineView.setLayoutParams(layoutParams1);

        if (lineShow) {
            underlineView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, unlike GONE, so the view's height does not change.
            underlineView.setVisibility(INVISIBLE);
        }

    }


    /**
     * 获取组件
     */
    private void bindViews() {
        // Both ids come from the layout inflated at the start of init, so this must run after it.
        titleView = findViewById(R.id.ad_title);
        underlineView = findViewById(R.id.underline_view);
    }
}
