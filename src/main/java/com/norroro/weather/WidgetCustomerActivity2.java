/*
 * Lets the user pick a style for home-screen weather widgets from a grid of nine entries. Index 0
 * is the 1x1 widget, 1–2 are the 2x2 styles, 3–5 the 4x1 styles and 6–8 the 4x2 styles. Each entry
 * is marked placed from AppWidgetManager (index 0) or from ids saved by NewWidgetGsonHelper under
 * that style's key. A tap is checked in a fixed order: canAddWidget, then hasOtherWidgetInGroup,
 * then hasConflictingWidget, and otherwise the style is switched. Switching calls the size's style
 * helpers, rebuilds the list, refreshes the adapter and sends an in-package broadcast. Every
 * method relies on the index order set by buildWidgetList.
 */
package com.norroro.weather;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norroro.weather.Adapter.WidgetCustomGvAdapter;
import com.norroro.weather.bean.WidgetCustomShowBean;
import com.norroro.weather.widget.MiniWeatherWidget;
import com.norroro.weather.widget.NewWidget.NewWeatherWidget1x1;
import com.norroro.weather.widget.NewWidget.NewWeatherWidget2x2;
import com.norroro.weather.widget.NewWidget.NewWidgetGsonHelper;
import com.norroro.weather.widget.SwitchWidgetStyleBroadcastUtil.WidgetSelectType;
import com.norroro.weather.widget.WeatherTctWidget;
import com.norroro.weather.widget.WeatherTimeWidget;
import com.norroro.widget.WeatherWidget;
import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;

import java.util.ArrayList;

public class WidgetCustomerActivity2 extends AppCompatActivity {

    private GridView widgetGrid;
    private ImageView backButton;
    /**
     * Kept as a field so switchWidgetType can hand it a fresh list after a switch.
     */
    private WidgetCustomGvAdapter widgetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_customer2);
        // Logged once per activity creation, not on every resume.
        CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeEntryTotal, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the grid, adapter and listeners are rebuilt from the current
        // widget state each time the user returns, for example after adding a widget on the home
        // screen.
        initViews();

    }

    private void initViews() {
        backButton = findViewById(R.id.widget_custom_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        widgetGrid = findViewById(R.id.screen_recording_files_gv);
        ArrayList<WidgetCustomShowBean> data = buildWidgetList();
        widgetAdapter = new WidgetCustomGvAdapter(this, data);
        widgetGrid.setAdapter(widgetAdapter);
        widgetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilt at tap time instead of read from the adapter, so the checks see widgets
                // added or removed since the grid was drawn.
                ArrayList<WidgetCustomShowBean> currentData = buildWidgetList();
                if (!canAddWidget(currentData, position)) {
                    // The size label fills the format string. Tapping position 4 with no 4x1 style
                    // placed makes canAddWidget false and shows this message with "4*1".
                    String prompt = String.format(getString(R.string.widget_add_fail), currentData.get(position).getSizeLabel());
                    showConfirmDialog(prompt, null, false, null);
                    CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeNonePopup, WidgetCustomerActivity2.this);
                } else if (hasOtherWidgetInGroup(position)) {
                    String prompt = String.format(getString(R.string.widget_replace),
                            currentData.get(position).getSizeLabel());
                    CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeReplacePopup, WidgetCustomerActivity2.this);
                    showConfirmDialog(prompt,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switchWidgetType(position);
                                    CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeReplaceSuccess, WidgetCustomerActivity2.this);
                                }
                            }, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeReplaceCancel, WidgetCustomerActivity2.this);
                                }
                            });
                } else if (hasConflictingWidget(currentData, position)) {
                    String prompt = getString(R.string.widget_exists);
                    showConfirmDialog(prompt, null, false, null);
                    CollectDataUtils.logBuryPoint(EventDefinitionUtil.customizeExistPopup, WidgetCustomerActivity2.this);
                } else {
                    // Reached when the group holds at most one saved id and the tapped style is
                    // not the placed one. A lone widget of another style is switched without a
                    // prompt.
                    switchWidgetType(position);
                }
            }
        });
    }

    /**
     * True when the tapped style is placed and no sibling style of the same size is, meaning every
     * widget of that size already uses this style. For example, position 1 placed and position 2
     * not gives true. For position 0 it only checks whether any 1x1 widget exists.
     */
    private boolean hasConflictingWidget(ArrayList<WidgetCustomShowBean> data, int position) {
        WidgetCustomShowBean currentItem = data.get(position);
        boolean result = false;
        switch (position) {
            case 0:
                result = isWidgetPlaced(NewWeatherWidget1x1.class);
                break;
            case 1:
                result = currentItem.isPlaced() && !data.get(2).isPlaced();
                break;
            case 2:
                result = currentItem.isPlaced() && !data.get(1).isPlaced();
                break;
            case 3:
                result = currentItem.isPlaced() && !data.get(4).isPlaced() && !data.get(5).isPlaced();
                break;
            case 4:
                result = currentItem.isPlaced() && !data.get(3).isPlaced() && !data.get(5).isPlaced();
                break;
            case 5:
                result = currentItem.isPlaced() && !data.get(3).isPlaced() && !data.get(4).isPlaced();
                break;
            case 6:
                result = currentItem.isPlaced() && !data.get(7).isPlaced() && !data.get(8).isPlaced();
                break;
            case 7:
                result = currentItem.isPlaced() && !data.get(6).isPlaced() && !data.get(8).isPlaced();
                break;
            case 8:
                result = currentItem.isPlaced() && !data.get(6).isPlaced() && !data.get(7).isPlaced();
                break;
        }
        return result;
    }

    // A style can only be chosen when a widget of the same size is already on the home screen
    private boolean canAddWidget(ArrayList<WidgetCustomShowBean> currentData, int position) {
        if (position == 0 && !currentData.get(0).isPlaced()) {
            return false;
        }
        if (position == 1 || position == 2) {
            if (!currentData.get(1).isPlaced() && !currentData.get(2).isPlaced()) {
                return false;
            }
        }
        if (position == 3 || position == 4 || position == 5) {
            if (!currentData.get(3).isPlaced() && !currentData.get(4).isPlaced() && !currentData.get(5).isPlaced()) {
                return false;
            }
        }
        if (position == 6 || position == 7 || position == 8) {
            if (!currentData.get(6).isPlaced() && !currentData.get(7).isPlaced() && !currentData.get(8).isPlaced()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts saved ids across every style of the tapped size and returns true when the total
     * exceeds one. For example, one type1 id and one type2 2x2 id give 1 + 1 = 2 > 1. Position 0
     * never matches, so it returns false. The keys must match those read in buildWidgetList.
     */
    private boolean hasOtherWidgetInGroup(int position) {
        if (position == 1 || position == 2) {
            ArrayList<Integer> widgetIds1 = NewWidgetGsonHelper.loadIds(this, "widget_2x2_type1_list");
            ArrayList<Integer> widgetIds2 = NewWidgetGsonHelper.loadIds(this, "widget_2x2_type2_list");
            if (widgetIds1.size() + widgetIds2.size() > 1) {
                return true;
            }
        }
        if (position == 3 || position == 4 || position == 5) {
            ArrayList<Integer> widgetIds1 = NewWidgetGsonHelper.loadIds(this, "widget_4x1_type1_list");
            ArrayList<Integer> widgetIds2 = NewWidgetGsonHelper.loadIds(this, "widget_4x1_type2_list");
            ArrayList<Integer> widgetIds3 = NewWidgetGsonHelper.loadIds(this, "widget_4x1_type3_list");
            if (widgetIds1.size() + widgetIds2.size() + widgetIds3.size() > 1) {
                return true;
            }
        }
        if (position == 6 || position == 7 || position == 8) {
            ArrayList<Integer> widgetIds1 = NewWidgetGsonHelper.loadIds(this, "widget_4x2_type1_list");
            ArrayList<Integer> widgetIds2 = NewWidgetGsonHelper.loadIds(this, "widget_4x2_type2_list");
            ArrayList<Integer> widgetIds3 = NewWidgetGsonHelper.loadIds(this, "widget_4x2_type3_list");
            if (widgetIds1.size() + widgetIds2.size() + widgetIds3.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The positive button is always shown. With a null listener it only closes the dialog, as with
     * the information prompts. The negative button is added only when showCancelButton is true.
     */
    private void showConfirmDialog(String content,
                                   final DialogInterface.OnClickListener confirmListener,
                                   boolean showCancelButton,
                                   DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.confirm),
                confirmListener);
        if (showCancelButton) {
            builder.setNegativeButton(R.string.common_cancel, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each 4x1 position drives both WeatherTctWidget and WeatherWidget, and each 4x2 position
     * drives both WeatherTimeWidget and MiniWeatherWidget. Position 0 or any other value matches
     * no case, but the refresh and broadcast below still run.
     */
    private void switchWidgetType(int position) {
        switch (position) {
            case 1:
                NewWeatherWidget2x2.toggleStyle(this, WidgetSelectType.SWITCH_2X2_TYPE_1);
                break;
            case 2:
                NewWeatherWidget2x2.toggleStyle(this, WidgetSelectType.SWITCH_2X2_TYPE_2);
                break;
            case 3:
                WeatherTctWidget.switchWidgetStyle(this, WidgetSelectType.SWITCH_4X1_TYPE_1);
                WeatherWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X1_TYPE_1);
                break;
            case 4:
                WeatherTctWidget.switchWidgetStyle(this, WidgetSelectType.SWITCH_4X1_TYPE_2);
                WeatherWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X1_TYPE_2);
                break;
            case 5:
                WeatherTctWidget.switchWidgetStyle(this, WidgetSelectType.SWITCH_4X1_TYPE_3);
                WeatherWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X1_TYPE_3);
                break;
            case 6:
                WeatherTimeWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X2_TYPE_1);
                MiniWeatherWidget.moveWidgetsToType(this, WidgetSelectType.SWITCH_4X2_TYPE_1);
                break;
            case 7:
                WeatherTimeWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X2_TYPE_2);
                MiniWeatherWidget.moveWidgetsToType(this, WidgetSelectType.SWITCH_4X2_TYPE_2);
                break;
            case 8:
                WeatherTimeWidget.switchAllWidgetStyles(this, WidgetSelectType.SWITCH_4X2_TYPE_3);
                MiniWeatherWidget.moveWidgetsToType(this, WidgetSelectType.SWITCH_4X2_TYPE_3);
                break;
        }
        // Rebuilt after switching so the placed flags reflect the saved id lists as they stand
        // after the switch.
        ArrayList<WidgetCustomShowBean> data = buildWidgetList();
        widgetAdapter.setItems(data);
        widgetAdapter.notifyDataSetChanged();
        sendWeatherBroadcast(this);
    }

    /**
     * Asks AppWidgetManager for the ids bound to the given provider class. A null or empty array
     * means no instance is on the home screen.
     */
    private boolean isWidgetPlaced(Class<?> widgetProvider) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        ComponentName component = new ComponentName(this, widgetProvider);
        int[] widgetIds = widgetManager.getAppWidgetIds(component);
        if (widgetIds != null && widgetIds.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the ids saved under the key. A null or empty list counts as not placed.
     */
    private boolean hasSavedWidgets(String key) {
        ArrayList<Integer> savedWidgets = NewWidgetGsonHelper.loadIds(this, key);
        return (savedWidgets != null && savedWidgets.size() > 0);
    }

    /**
     * The insertion order defines the position indices used by every check and by
     * switchWidgetType. The third argument is the size label shown in the dialogs.
     */
    private ArrayList<WidgetCustomShowBean> buildWidgetList() {
        ArrayList<WidgetCustomShowBean> alist = new ArrayList<>();
        alist.add(new WidgetCustomShowBean(R.drawable.widget_1x1, isWidgetPlaced(NewWeatherWidget1x1.class), "1*1"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_2x2_t1, hasSavedWidgets("widget_2x2_type1_list"), "2*2"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_2x2_t2, hasSavedWidgets("widget_2x2_type2_list"), "2*2"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x1_t1, hasSavedWidgets("widget_4x1_type1_list"), "4*1"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x1_t2, hasSavedWidgets("widget_4x1_type2_list"), "4*1"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x1_t3, hasSavedWidgets("widget_4x1_type3_list"), "4*1"));

        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x2_t1, hasSavedWidgets("widget_4x2_type1_list"), "4*2"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x2_t2, hasSavedWidgets("widget_4x2_type2_list"), "4*2"));
        alist.add(new WidgetCustomShowBean(R.drawable.widget_4x2_t3, hasSavedWidgets("widget_4x2_type3_list"), "4*2"));
        return alist;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the exit animation replaces the default transition for
        // both the back button and system finishes.
        overridePendingTransition(R.anim.activity_exit_left_in, R.anim.activity_exit_right_out);
    }

    private void sendWeatherBroadcast(Context context) {
        Intent intent = new Intent("com.norroro.weather.action.WEATHER_BROADCAST");
        // setPackage limits delivery to receivers inside this app. The extra "weather" is set to
        // true.
        intent.setPackage(context.getPackageName());
        intent.putExtra("weather", true);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
