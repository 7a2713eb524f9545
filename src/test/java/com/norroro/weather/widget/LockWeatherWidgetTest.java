package com.norroro.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockWeatherWidgetTest {

    @Test
    public void inflateViewShowsTheFirstStoredCity() {
        Context context = WidgetTestSupport.context();
        assertNull(LockWeatherWidget.getInstance(context).inflateView());

        WidgetTestSupport.storeTwoCities(context);
        View view = LockWeatherWidget.getInstance(context).inflateView();

        assertEquals("Oslo", ((TextView) view.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("Sunny Oslo", ((TextView) view.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("101", LockWeatherWidget.getInstance(context).getCityKey());
    }
}
