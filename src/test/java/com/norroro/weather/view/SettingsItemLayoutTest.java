package com.norroro.weather.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norroro.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SettingsItemLayout reads its styleable by index: each attribute lands on its own view. */
@RunWith(RobolectricTestRunner.class)
public class SettingsItemLayoutTest {

    @Test
    public void attributesReachTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sil_title, "Units")
                .addAttribute(R.attr.sil_titleColor, "#FF0000FF")
                .addAttribute(R.attr.sil_summary, "Celsius")
                .addAttribute(R.attr.sil_summaryShow, "true")
                .addAttribute(R.attr.sil_describe, "°C")
                .addAttribute(R.attr.sil_moreShow, "false")
                .build();
        SettingsItemLayout item = new SettingsItemLayout(activity, attrs);

        TextView title = item.findViewById(R.id.tv_title);
        TextView summary = item.findViewById(R.id.tv_summary);
        TextView describe = item.findViewById(R.id.tv_describe);
        assertEquals("Units", title.getText().toString());
        assertEquals(0xFF0000FF, title.getCurrentTextColor());
        assertEquals("Celsius", summary.getText().toString());
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals("°C", describe.getText().toString());
        assertEquals(View.GONE, describe.getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_more).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_new).getVisibility());
    }
}
