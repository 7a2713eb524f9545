/*
 * Shared contract for item rows to set their on/off text and checked state.
 */
package com.ralsadex.joylockscreen.settings.itemViews;

public interface IBaseItem {

    void setTextOnOrOff(String textOnOrOff);


    void setChecked2(boolean check);

}
