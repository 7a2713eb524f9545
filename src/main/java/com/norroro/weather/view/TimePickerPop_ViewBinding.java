/*
 * Binding for TimePickerPop. The constructor looks up the title, both wheels and both buttons in
 * the source object and writes them into the target's fields. It also routes clicks on cancel and
 * ok to onViewClicked. unbind undoes all of this and can run only once.
 */
package com.norroro.weather.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.qqtheme.framework.widget.WheelView;

import com.norroro.weather.R;

public class TimePickerPop_ViewBinding<T extends TimePickerPop>
        implements Unbinder
{

    public TimePickerPop_ViewBinding(final T t, Finder finder, Object obj)
    {
        target = t;
        // The findRequired lookups fail when a view is absent, naming the field in the message.
        t.tvTitle = finder.findRequiredViewAsType(obj, R.id.tv_title, "field 'tvTitle'", TextView.class);
        t.wvH = finder.findRequiredViewAsType(obj, R.id.wv_h, "field 'wvH'", WheelView.class);
        t.wvM = finder.findRequiredViewAsType(obj, R.id.wv_m, "field 'wvM'", WheelView.class);
        // The raw cancel and ok views are kept in fields so unbind can remove their listeners.
        // Clicks pass through DebouncingOnClickListener, which drops rapid repeat clicks.
        View view = finder.findRequiredView(obj, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        t.cancel = finder.castView(view, R.id.cancel, "field 'cancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                t.onViewClicked(clicked);
            }
        });
        View okButton = finder.findRequiredView(obj, R.id.ok, "field 'ok' and method 'onViewClicked'");
        t.ok = finder.castView(okButton, R.id.ok, "field 'ok'", Button.class);
        okView = okButton;
        okButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                t.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind()
    {
        T t = target;
        // target is null after a first unbind, so a second call throws instead of clearing twice.
        if(t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTitle = null;
        t.wvH = null;
        t.wvM = null;
        t.cancel = null;
        t.ok = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
        target = null;
    }

    protected T target;
    private View cancelView;
    private View okView;
}
