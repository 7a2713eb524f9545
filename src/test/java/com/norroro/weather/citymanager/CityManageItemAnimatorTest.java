package com.norroro.weather.citymanager;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norroro.weather.bean.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityManageItemAnimatorTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void payloadsMoveTheRowBetweenModes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(new CityManageItemAnimator());
        City oslo = new City("264885");
        oslo.setCityName("Oslo");
        CityManagerAdapter adapter = new CityManagerAdapter(Collections.singletonList(oslo));
        list.setAdapter(adapter);
        activity.setContentView(list);
        settle();
        CityManagerAdapter.CityViewHolder row = (CityManagerAdapter.CityViewHolder) list.findViewHolderForAdapterPosition(0);

        adapter.notifyItemChanged(0, CityManagerStatus.editPayload);
        settle();
        assertEquals(1f, row.removeButton.getScaleX(), 0.01f);

        adapter.notifyItemChanged(0, CityManagerStatus.confirmPayload);
        settle();
        assertEquals(1f, row.deleteTextView.getScaleX(), 0.01f);
        assertEquals(0f, row.sortButton.getScaleX(), 0.01f);

        adapter.notifyItemChanged(0, CityManagerStatus.normalPayload);
        settle();
        assertEquals(0f, row.deleteTextView.getScaleX(), 0.01f);
        assertEquals(1f, row.sortButton.getScaleX(), 0.01f);
    }
}
