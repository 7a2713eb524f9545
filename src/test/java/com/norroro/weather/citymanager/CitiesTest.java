package com.norroro.weather.citymanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.StartTestSupport;
import com.norroro.weather.WeatherTestSupport;
import com.norroro.weather.provider.WeatherDataBaseUtils;
import com.norroro.weather.view.MySearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city manager and the search, opened from the main screen; each test writes a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CitiesTest {
    private static final String WEATHER = "com.norroro.weather.action.WEATHER_BROADCAST";
    private static final String DELETE = "com.norroro.weather.DELETE_CITY";

    private WeatherTestSupport support;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        support = new WeatherTestSupport(WEATHER, DELETE);
        StartTestSupport.resetSingletons(support.app);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void searchedCityIsAddedAndShown() throws Exception {
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo");
        CitySearchActivity search = open(open(launchMain(), R.id.main_cities), R.id.city_manager_add);
        MySearchView input = search.findViewById(R.id.city_search_input);
        input.setText("Berl");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.city_search_results);
        assertTrue(support.await(() -> results.getCount() == 1, 10000));
        screenshot(search, "city_search.png");

        shadowOf(results).performItemClick(0);
        assertTrue(support.await(search::isFinishing, 20000));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals("178087", open.getStringExtra("newCityKey"));
        main.newIntent(open);
        assertEquals("Berlin", ((TextView) main.get().getSlidingView().findViewById(R.id.tv_city)).getText().toString());
        assertEquals(2, main.get().getIcons().size());
    }

    @Test
    public void nameThatFindsNothingSaysSo() throws Exception {
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        MySearchView input = search.findViewById(R.id.city_search_input);
        input.setText("Atlantis");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(support.await(() -> search.findViewById(R.id.city_search_empty).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, ((ListView) search.findViewById(R.id.city_search_results)).getCount());
    }

    @Test
    public void resultWhoseWeatherFailsSaysSoAndStaysOpen() throws Exception {
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        MySearchView input = search.findViewById(R.id.city_search_input);
        input.setText("Berl");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.city_search_results);
        assertTrue(support.await(() -> results.getCount() == 1, 10000));
        support.api.failFor("178087", 500);

        shadowOf(results).performItemClick(0);
        String error = search.getString(R.string.locate_connect_error);
        assertTrue(support.await(() -> error.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(search.isFinishing());
        assertEquals(0, support.rows(WeatherDataBaseUtils.TableCity.contentUri));
    }

    @Test
    public void cityScrolledIntoViewInEditModeIsDeletedAndLeavesTheMainScreen() throws Exception {
        // more cities than the manager shows at once
        StartTestSupport.citiesWithWeather(support, "264885", "Oslo", "178087", "Berlin", "328328", "London",
                "349727", "New York", "213225", "Cairo", "22889", "Sydney", "45881", "Sao Paulo", "226396", "Tokyo");
        CityManagerActivity manager = open(launchMain(), R.id.main_cities);
        main.pause();
        RecyclerView list = manager.findViewById(R.id.city_manager_list);
        assertEquals(8, list.getAdapter().getItemCount());
        manager.findViewById(R.id.city_manager_edit).performClick();
        settle();
        assertNull(list.findViewHolderForAdapterPosition(7));
        list.scrollToPosition(7);
        settle();
        CityManagerAdapter.CityViewHolder tokyo = (CityManagerAdapter.CityViewHolder) list.findViewHolderForAdapterPosition(7);
        assertEquals("Tokyo", tokyo.cityName.getText().toString());
        assertEquals(View.VISIBLE, tokyo.removeButton.getVisibility());
        assertEquals(1f, tokyo.removeButton.getScaleX(), 0.01f);
        tokyo.removeButton.performClick();
        settle();
        screenshot(manager, "city_manager.png");

        tokyo.deleteTextView.performClick();
        settle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(7, support.rows(WeatherDataBaseUtils.TableCity.contentUri));
        assertNotNull(support.broadcast(DELETE, null));
        main.resume();
        assertEquals(7, main.get().getIcons().size());
        assertEquals("Oslo", ((TextView) main.get().getSlidingView().findViewById(R.id.tv_city)).getText().toString());
    }

    private MainActivity launchMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(support.app, MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return main.get();
    }

    /** Clicks the button and starts the activity it asks for, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
