/*
 * Title bar with a back icon and title text. init paints the primary color background, inflates
 * title_back_item_view into this frame, reads the icon and title attributes, binds the two child
 * views, and applies the values. setIvBack and setOnBackListener change the icon or its click
 * handler after creation.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

public class TitleBackItemView extends FrameLayout {

    private ImageView backIcon;
    private TextView titleView;
    /**
     * Holds the context passed to init, the same one the constructors give to super.
     */
    Context context;
    /**
     * 返回图标资源id
     */
    private int iconRes;
    /**
     * title文字
     */
    private String titleText;

    public TitleBackItemView(Context context) {
        super(context);
        init(context, null);

    }

    public TitleBackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is left entirely to FrameLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;

        setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));

        // Passing true attaches the inflated children to this frame, which bindViews needs to find
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.title_back_item_view, this, true);

        if (attrs != null) {


            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.title_back_item);

            // If the attribute is missing, the back drawable is used. With null attrs, iconRes
            // stays 0 and titleText null, so the icon and title start empty.
            iconRes = typedArray.getResourceId(R.styleable.title_back_item_iconBack, R.drawable.back);
            //字符串
            titleText = typedArray.getString(R.styleable.title_back_item_titleBack);

            typedArray.recycle();

        }
        // The views must be bound before applyValues, which writes to them.
        bindViews();
        applyValues();
    }

    private void bindViews() {
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.ad_title);
    }

    public void setIvBack(@DrawableRes int backIcon) {
        this.backIcon.setImageResource(backIcon);
    }


    /**
     * 设置返回按钮和标题文字
     */
    private void applyValues() {
        backIcon.setImageResource(iconRes);
        titleView.setText(titleText);
    }


    /**
     * 设置点击按钮事件
     * @param l 按钮监听事件
     */
    public void setOnBackListener(View.OnClickListener l) {
        // Only the icon is clickable for back, not the whole bar.
        backIcon.setOnClickListener(l);
    }


}
