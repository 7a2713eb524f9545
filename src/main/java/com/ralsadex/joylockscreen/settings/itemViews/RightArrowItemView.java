/*
 * Settings row with a 28 dp arrow at its end edge. initContent builds the arrow, adds it to the
 * root layout, and sends taps on the whole row to the NextClickListener. After super, each
 * constructor calls applyAttributes, which indents the text by 26 dp when the left icon is hidden.
 * setIconSelected and resetIcon swap the arrow between the selected and next drawables.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

public class RightArrowItemView extends BaseItemView implements IRightArrowItemView {



    /**
     * Set only in initContent, so setIconSelected and resetIcon must run after it.
     */
    private ImageView arrowIcon;

    NextClickListener nextListener;


    public RightArrowItemView(Context context) {
        super(context);

        applyAttributes();
    }

    public RightArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes();
    }

    public RightArrowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes();
    }

    private void applyAttributes() {
        // With no left icon, the text block gets a 26 dp start margin, converted to pixels, so it
        // keeps an indent instead of touching the edge.
        if (!getLeftIconVisible()) {
            RelativeLayout.LayoutParams textContentParams = (RelativeLayout.LayoutParams) getLlTextContent().getLayoutParams();
            textContentParams.setMarginStart(DeviceUtil.dp2px(getContext(), 26.0F));
            getLlTextContent().setLayoutParams(textContentParams);
        }
    }

    /**
     * 创建右侧箭头
     */
    @Override
    public void initContent() {
        arrowIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams lpArrowIcon = new RelativeLayout.LayoutParams(DeviceUtil.dp2px(getContext(), 28.0F),
                DeviceUtil.dp2px(getContext(), 28.0F));
        // Parent-relative rules put the arrow at the end edge, vertically centred, with a 16 dp
        // end margin.
        lpArrowIcon.addRule(RelativeLayout.ALIGN_PARENT_END,RelativeLayout.TRUE);
        lpArrowIcon.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        lpArrowIcon.setMarginEnd(DeviceUtil.dp2px(getContext(), 16.0F));
        // alignWithParent matters only for rules that anchor to sibling views; the rules set here
        // all anchor to the parent.
        lpArrowIcon.alignWithParent = true;
        arrowIcon.setLayoutParams(lpArrowIcon);
        arrowIcon.setImageResource(R.drawable.btn_next);
        getRlRoot().addView(arrowIcon);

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


    /**
     * 显示打钩图标
     */
    @Override
    public void setIconSelected(){
        arrowIcon.setImageResource(R.drawable.btn_selected);
    }


    /**
     * 显示没有选中的图标
     */
    @Override
    public void resetIcon() {
        arrowIcon.setImageResource(R.drawable.btn_next);
    }
}
