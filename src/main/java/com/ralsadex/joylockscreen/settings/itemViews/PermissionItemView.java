/*
 * Base class for tappable permission rows. Each constructor loads the on and off texts from
 * base_item_view attributes, shows the on text, and registers a click listener that calls
 * applyAttributes. Subclasses override applyAttributes, isGranted and showResultToast. hide sets
 * the view GONE and then reports it to the PermissionStateListener.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.joylockscreen.R;

public class PermissionItemView extends BaseItemView implements IPermissionSwitchItem {
    /**
     * 打开后的文字
     */
    public String tvOnText;
    /**
     * 关闭后的文字
     */
    public String tvOffText;


    /**
     * Set through setOnStateListener; hide calls it without a check, so it must be set before any
     * hide.
     */
    private PermissionStateListener stateListener;


    public PermissionItemView(Context context) {

        super(context);

        // With null attributes both texts stay null and the label is left as the base view set it.
        loadAttributes(null);
        setupClick();
    }

    public PermissionItemView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        loadAttributes(attributeSet);
        setupClick();
    }

    public PermissionItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {

        super(context, attributeSet, defStyleAttr);

        loadAttributes(attributeSet);
        setupClick();
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.base_item_view);
            tvOnText = typedArray.getString(R.styleable.base_item_view_tvOn);
            tvOffText = typedArray.getString(R.styleable.base_item_view_tvOff);

            // The array goes back to the framework pool here, so all reads must come before this
            // line.
            typedArray.recycle();

            //设置标题
            getTvOnOrOff().setText(tvOnText);
        }

    }

    private void setupClick() {

        // The whole row is the click target, so a tap anywhere runs the subclass's
        // applyAttributes.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               applyAttributes();
            }
        });

    }

    /**
     * 点击条目时调用，由子类实现具体操作
     */
    public void applyAttributes() {
    }

    @Override
    public void showResultToast() {
    }


    @Override
    public void show2() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // The listener runs after the visibility change, so it sees the row already gone.
        stateListener.onHide(this);
    }






    /**
     * 权限是否已经授权
     *
     * @return true 已经授权 false 未授权
     */
    @Override
    public boolean isGranted() {
        // By default the row reports not granted until a subclass supplies a real check.
        return false;
    }


    @Override
    public void findViews(){}

    @Override
    public void setOnStateListener(PermissionStateListener l) {
        this.stateListener = l;
    }




    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    public void initContent() {
    }

}
