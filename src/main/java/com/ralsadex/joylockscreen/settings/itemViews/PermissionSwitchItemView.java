/*
 * Switch-style permission row. applyAttributes shows the warning icon and the on text, then
 * findViews unchecks the switch. Turning the switch on calls the onPermissionCheck hook, which is
 * empty here, and a disable request only unchecks the switch. Hiding and listener handling match
 * PermissionItemView.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

public class PermissionSwitchItemView extends BaseSwitchItemView implements IPermissionSwitchItem {

    /**
     * Package-private and set by setOnStateListener; hide uses it directly, so it must be set
     * first.
     */
    PermissionStateListener stateListener;

    public PermissionSwitchItemView(Context context) {
        super(context);
    }

    public PermissionSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionSwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyAttributes() {
        showWarningIcon();
        getTvOnOrOff().setText(onText);

        // findViews forces the switch off, so after this call the row shows the on text with the
        // switch unchecked.
        findViews();
    }

    @Override
    public void enableJoy() {
        // Turning on stores nothing here; the work is left to onPermissionCheck for subclasses to
        // fill in.
        onPermissionCheck();
    }

    public void onPermissionCheck() {
    }

    @Override
    public void onDisableRequested() {
        getSwitchView().setChecked(false);
    }

    public AlertDialog getAlertDialog() {
        // This row uses no dialog, so it always returns null.
        return null;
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
        stateListener.onHide(this);
    }





    /**
     * 权限是否已经授权
     *
     * @return true 已经授权 false 未授权
     */
    @Override
    public boolean isGranted() {
        return false;
    }


    @Override
    public void findViews(){
        getSwitchView().setChecked(false);

    }



    @Override
    public void setOnStateListener(PermissionStateListener l) {
        this.stateListener = l;
    }
}
