/*
 * Row with right-side text that hands each tap to a NextClickListener.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface IRightTextView extends IBaseItem{

    void setOnNextClickListener(NextClickListener l);

}
