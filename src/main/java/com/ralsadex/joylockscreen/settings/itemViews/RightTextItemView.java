/*
 * Settings row with small gray text on its right, read from right_text_item_view attributes. Each
 * constructor reads the text and right margin first and then calls initContent, because
 * initContent uses both fields. Taps on the whole row go to the NextClickListener, and
 * getRightTextView exposes the TextView so callers can change it later.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class RightTextItemView extends BaseItemView implements IRightTextView {


    private NextClickListener nextListener;

    private String text;
    /**
     * Pixels from getDimensionPixelSize; 0 when the attribute is absent.
     */
    private int rightMargin;


    private TextView textView;

    public RightTextItemView(Context context) {
        super(context);
        loadAttributes(null);
        initContent();
    }

    public RightTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initContent();
    }

    public RightTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        initContent();
    }

    private void loadAttributes(AttributeSet attrs) {
        // With the one-argument constructor attrs is null, which the framework accepts, so text
        // stays null and rightMargin becomes 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.right_text_item_view);
        text = typedArray.getString(R.styleable.right_text_item_view_right_text);
        // getDimensionPixelSize rounds to whole pixels; for example, 8 dp at density 1.5 gives 12
        // px.
        rightMargin = typedArray.getDimensionPixelSize(R.styleable.right_text_item_view_right_margin, 0);
        typedArray.recycle();
    }

    /**
     * 创建右侧文字
     */
    @Override
    public void initContent() {
        textView = new TextView(getContext());
        RelativeLayout.LayoutParams lpArrowIcon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT and rightMargin are absolute sides, so the text stays on the right
        // even in right-to-left layouts.
        lpArrowIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        lpArrowIcon.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        lpArrowIcon.rightMargin = rightMargin;
        lpArrowIcon.alignWithParent = true;
        textView.setLayoutParams(lpArrowIcon);
        // A missing attribute becomes an empty label instead of a null text.
        if (text == null) {
            textView.setText("");
        } else {
            textView.setText(text);
        }

        // Black text at 12 sp with alpha 0.54, so it is drawn at 54% opacity.
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setAlpha(0.54f);
        getRlRoot().addView(textView);

        //添加监听事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from setOnNextClickListener and must be set before the first
                // tap.
                nextListener.onNext(v);
            }
        });
    }



    /**
     * 按钮点击监听，由外部设置
     */
    @Override
    public void setOnNextClickListener(NextClickListener l) {
        this.nextListener = l;
    }

    public TextView getRightTextView() {
        return textView;
    }
}
