/*
 * Lists the selectable styles for the 2x2, 4x1 and 4x2 widgets as a nested enum with no behaviour.
 */
package com.norroro.weather.widget;

public class SwitchWidgetStyleBroadcastUtil{

    public static enum WidgetSelectType{
        SWITCH_2X2_TYPE_1,
        SWITCH_2X2_TYPE_2,
        SWITCH_4X1_TYPE_1,
        SWITCH_4X1_TYPE_2,
        SWITCH_4X1_TYPE_3,
        SWITCH_4X2_TYPE_1,
        SWITCH_4X2_TYPE_2,
        SWITCH_4X2_TYPE_3,
    }
}
