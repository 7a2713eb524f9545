package com.norroro.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The saved share.jpg goes out through the FileProvider in a chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private static String saveImage(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = BitmapUtils.saveShareImage(activity, bitmap);
        assertEquals(new File(activity.getExternalCacheDir(), "share.jpg"), file);
        assertTrue(file.length() > 0);
        return file.getPath();
    }

    @Test
    public void eachMatchingAppGetsOneTargetedIntent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        for (String pkg : new String[] {"com.whatsapp", "com.example.notes", "com.twitter.android"}) {
            ComponentName component = new ComponentName(pkg, pkg + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        ShareUtils.shareImage(activity, saveImage(activity), "hello");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        String[] targets = {first.getPackage(), ((Intent) others[0]).getPackage()};
        java.util.Arrays.sort(targets);
        assertEquals("com.twitter.android", targets[0]);
        assertEquals("com.whatsapp", targets[1]);
    }
}
