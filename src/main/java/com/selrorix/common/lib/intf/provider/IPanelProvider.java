/*
 * Declares panel window control: opening a market activity, setting up the touch range, notices
 * about refreshes and new data, closing with an int reason code, and queries about showing state.
 */
package com.selrorix.common.lib.intf.provider;

import android.widget.FrameLayout;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.EventAttributes;

public interface IPanelProvider extends IModuleProvider {
    /**
     * The close codes run from 1 to 4, and the open codes below are 0 and 1. So the value 1 means
     * OTHER as a close type but PULL as an open type, and the two groups must not be mixed.
     */
    int CLOSE_PANEL_TYPE_OTHER = 1;
    int CLOSE_PANEL_TYPE_BACK = 2;
    int CLOSE_PANEL_TYPE_HOME = 3;
    int CLOSE_PANEL_TYPE_SCREEN_OFF = 4;

    public static final int OPEN_PANEL_TYPE_CLICK = 0;
    public static final int OPEN_PANEL_TYPE_PULL = 1;


    public void startMarketActivity();

    public void notifyPanelNotificationChanged(boolean flag);

    public void setTouchRange(final int touchX);

    public boolean refreshPullUpOpenPanelWindow();

    public boolean isSActivityCanUse();

    public void setIsShowTouchRange(boolean isShow);
    
    public void refreshModuleStatusByUser(final boolean userValue);

    public void refreshModuleExistsBySwitch(final boolean isHave);

    public void notifyHasNewPanelData(final boolean hasNewData);

    public void closePanel(final int closeType);

    public void setCanTouchRange(EventAttributes.TouchArea touchArea);

    public boolean isPanelShowing();

    public boolean isPanelTipsShow();

	FrameLayout getToastContainer();
}
