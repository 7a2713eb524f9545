package com.norroro.weather.retrofitInternet.Progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHandlerTest {

    @Test
    public void showMessageShowsACancelableDialogAndDismissMessageHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] cancelled = {false};
        ProgressDialogHandler handler = new ProgressDialogHandler(activity, new ProgressCancelListener() {
            @Override
            public void onCancelProgress() {
                cancelled[0] = true;
            }
        }, true);

        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // a dismissed dialog is built anew on the next show
        handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
