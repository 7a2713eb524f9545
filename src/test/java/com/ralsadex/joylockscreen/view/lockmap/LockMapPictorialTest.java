package com.ralsadex.joylockscreen.view.lockmap;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialSQLiteOpenHelper;
import com.ralsadex.joylockscreen.wallpaper.sdk.IPictorialSdk;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkClient;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockMapPictorialTest {

    private static final String VALUES = "{\"action\":\"content\",\"version\":1,\"data\":{\"list\":["
            + item("lw-901") + "," + item("lw-902") + "]}}";

    private static String item(String id) {
        return "{\"id\":\"" + id + "\",\"title\":\"t\",\"content\":\"c\",\"source\":{\"id\":\"1\",\"name\":\"Travel\"},"
                + "\"collect_enable\":\"1\",\"delete_enable\":\"1\",\"type\":\"static\","
                + "\"static\":{\"path\":\"pics/" + id + ".png\",\"length\":\"4\"},"
                + "\"thumbnail\":{\"path\":\"thumbs/" + id + ".png\",\"length\":\"4\"}}";
    }

    @Test
    public void sdkDataReachesTheLockMapAndCollectAndDeletePersist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (LockApplication.getContext() != app) {
            LockApplication.getInstance().init(app, false);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IPictorialSdk sdk = PictorialSdkClient.getInstance().getSdk();
        sdk.init(app);
        PictorialDataManager.getInstance().clearData();
        String cache = PictorialSdkFacede.getCachePath();
        for (String id : new String[]{"lw-901", "lw-902"}) {
            for (String dir : new String[]{"pics", "thumbs"}) {
                File file = new File(cache, dir + "/" + id + ".png");
                file.getParentFile().mkdirs();
                assertTrue(file.createNewFile() || file.exists());
            }
        }

        // the SDK's "download success" message, as the magazine SDK hands it to the wrapper
        Message message = Message.obtain();
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putString("values", VALUES);
        message.setData(bundle);
        int before = PictorialDataManager.getInstance().getDataList().size();
        wrapperHandler(sdk).sendMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        List<PictorialData> received = PictorialDataManager.getInstance().getDataList();
        assertEquals(before + 2, received.size());
        assertEquals("lw-902", received.get(received.size() - 1).getPicID());

        LockMapLayout lockMap = new LockMapLayout(activity);
        activity.setContentView(lockMap);
        lockMap.findViewById(R.id.lock_map_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> collected = SpUtils.loadList("pictorial_collection_id_list", String.class);
        assertEquals(1, collected.size());
        String collectedId = collected.get(0);
        awaitRows("picId=? and isCollected=?", new String[]{collectedId, "1"}, 1);

        int rows = countRows(null, null);
        lockMap.findViewById(R.id.lock_map_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, PictorialDataManager.getInstance().getDataList().size());
        awaitRows(null, null, rows - 1);
    }

    private static Handler wrapperHandler(IPictorialSdk proxy) throws Exception {
        Field implField = proxy.getClass().getDeclaredField("sdk");
        implField.setAccessible(true);
        Object impl = implField.get(proxy);
        Field handlerField = impl.getClass().getDeclaredField("handler");
        handlerField.setAccessible(true);
        return (Handler) handlerField.get(impl);
    }

    /** Waits for the pictorial database's worker thread to reach the expected row count. */
    private static void awaitRows(String where, String[] args, int expected) throws InterruptedException {
        int count = -1;
        for (int i = 0; i < 750 && count != expected; i++) {
            Thread.sleep(20);
            count = countRows(where, args);
        }
        assertEquals(expected, count);
    }

    private static int countRows(String where, String[] args) {
        try (Cursor cursor = PictorialSQLiteOpenHelper.getInstance().getReadableDatabase()
                .query("pictorial_table", null, where, args, null, null, null)) {
            return cursor.getCount();
        }
    }
}
