/*
 * Declares the style-applying operations that WidgetStyleSelectActivity calls, one per widget size
 * and style type; the 4x1 and 4x2 variants also take a provider tag and a transparent-background
 * flag.
 */
package com.norroro.weather.widget.WidgetPresent;

public interface ISelectWidget {

    void apply2x2Type1(int widgetId);

    void apply2x2Type2(int widgetId);

    void apply4x1Type1(int widgetId, String fromWidget, boolean useTransparentBg);

    void apply4x1Type2(int widgetId, String fromWidget, boolean useTransparentBg);

    void apply4x1Type3(int widgetId, String fromWidget, boolean useTransparentBg);

    void apply4x2Type1(int widgetId, String fromWidget, boolean useTransparentBg);

    void apply4x2Type2(int widgetId, String fromWidget, boolean useTransparentBg);

    void apply4x2Type3(int widgetId, String fromWidget, boolean useTransparentBg);
}
