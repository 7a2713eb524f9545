/*
 * Factory that ButterKnife calls to bind a TimePickerPop. It creates a TimePickerPop_ViewBinding
 * for the target and passes on the finder and the source object.
 */
package com.norroro.weather.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TimePickerPop_ViewBinder
        implements ViewBinder<TimePickerPop>
{

    @Override
    public Unbinder bind(Finder finder, TimePickerPop timepickerpop, Object obj)
    {
        return new TimePickerPop_ViewBinding<>(timepickerpop, finder, obj);
    }

}
