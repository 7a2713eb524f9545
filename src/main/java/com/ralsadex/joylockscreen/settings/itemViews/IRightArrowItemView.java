/*
 * Row with a right icon that reports taps and switches between selected and default icons.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface IRightArrowItemView extends IBaseItem{

    void setOnNextClickListener(NextClickListener l);

    void setIconSelected();

    void resetIcon();

}
