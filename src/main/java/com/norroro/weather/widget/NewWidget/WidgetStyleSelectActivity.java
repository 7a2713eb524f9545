/*
 * Shows a swipeable gallery of style previews for the home-screen weather widget that launched
 * this screen, and applies the chosen style when the use button is pressed. onCreate first
 * requires stored weather data. It then tints the buttons from the wallpaper brightness, asks
 * detectWidgetKind which provider owns the incoming widget id, and builds the pager from the
 * preview array that call fills. The pager listener keeps pageIndex and the large preview in step
 * with the swiped page. onUseClick maps the widget kind plus pageIndex to one ISelectWidget call,
 * which also finishes the activity, while the more button opens WidgetCustomerActivity2.
 */
package com.norroro.weather.widget.NewWidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norroro.weather.R;
import com.norroro.weather.WidgetCustomerActivity2;
import com.norroro.weather.bean.WeatherSet;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.widget.MiniWeatherWidget;
import com.norroro.weather.widget.WeatherTctWidget;
import com.norroro.weather.widget.WeatherTimeWidget;
import com.norroro.weather.widget.WidgetPresent.ISelectWidget;
import com.norroro.weather.widget.WidgetPresent.biz.SelectWidgetBiz;
import com.norroro.weather.widget.transformer.RotateYTransformer;
import com.norroro.widget.WeatherWidget;
import com.bravatro.FireBaseUtils.CollectDataUtils;
import com.bravatro.FireBaseUtils.EventDefinitionUtil;

/**
 * 用于选择widget样式的页面。
 */
public class WidgetStyleSelectActivity extends Activity {

    private ImageView previewImage;
    private Button useButton;
    private Button moreButton;
    /**
     * Provider tags passed to SelectWidgetBiz; they must stay equal to the string literals
     * SelectWidgetBiz compares against, or no widget style is switched.
     */
    private final static String FROM_WEATHER_4X1_WIDGET_TYPE2 = "from_4x1_t2_widget";
    private final static String FROM_WEATHER_4X1_WIDGET_TYPE3 = "from_4x1_t3_widget";
    private final static String FROM_WEATHER_TIME_WIDGET = "from_time_widget";
    private final static String FROM_MINI_WEATHER_WIDGET = "from_mini_widget";

    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Ids of every placed widget per provider, captured in detectWidgetKind and reused in
     * onUseClick to pick the provider tag for the 4x1 and 4x2 cases.
     */
    private int[] widget1x1Ids;
    private int[] widget2x2Ids;
    private int[] tctWidgetIds;
    private int[] weatherWidgetIds;
    private int[] timeWidgetIds;
    private int[] miniWidgetIds;
    /**
     * Id of the widget that launched this screen, read from the intent extras.
     */
    private int widgetId;
    /**
     * Index of the selected pager page; it stays 0 until the user swipes, so pressing use without
     * swiping applies the first style.
     */
    private int pageIndex;
    /**
     * Preview drawables, one per pager page, in the same order as the style branches in
     * onUseClick; left null for 1x1 and unknown widgets, which gives an empty pager.
     */
    private int[] previewResIds;

    private KINDOFWIDGET widgetKind;
    private AppWidgetManager appWidgetManager;
    private ISelectWidget selectWidget;
    /**
     * True when the wallpaper is judged dark; it selects light button text and the light-text
     * variants among the previews.
     */
    private boolean useWhiteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_style_select);

        /*
        * 没有可用的天气数据时直接finish
        * */
        WeatherSet set = new WeatherSet();
        // Loads cached weather; when loading fails or yields nothing the screen closes at once and
        // none of the views below are set up.
        boolean result = set.loadFromDatabase(WidgetStyleSelectActivity.this);
        if (!result || set.isEmpty()) {
            finish();
        }else {
            selectWidget = new SelectWidgetBiz(this);

            useButton = (Button) findViewById(R.id.select_btn_use);
            moreButton = (Button)findViewById(R.id.select_btn_more);
            previewImage = (ImageView) findViewById(R.id.preview_widget_iv);

            // Must be computed before detectWidgetKind, since that method reads useWhiteText to
            // choose preview drawables; if moved after, it would still be false there and the
            // dark-text variants would always be picked.
            useWhiteText = CustomizeUtils.isWallpaperDark(this);

            if(useWhiteText){
                Drawable drawable = this.getDrawable(R.drawable.select_widget_btn);
                useButton.setBackground(drawable);
                useButton.setTextColor(getResources().getColor(R.color.widget_select_white_text_bg));
                moreButton.setBackground(this.getDrawable(R.drawable.select_widget_btn));
                moreButton.setTextColor(getResources().getColor(R.color.widget_select_white_text_bg));
            }else{
                Drawable drawable = this.getDrawable(R.drawable.select_widget_btn_black);
                useButton.setBackground(drawable);
                useButton.setTextColor(Color.BLACK);
                moreButton.setBackground(this.getDrawable(R.drawable.select_widget_btn_black));
                moreButton.setTextColor(Color.BLACK);
            }

            widgetKind = detectWidgetKind();
            // ViewPager does not report onPageSelected for the initial page, so the large preview
            // is set to page 0 here; the guard covers kinds that leave previewResIds null.
            if (previewResIds != null && previewResIds.length > 0) {
                previewImage.setImageResource(previewResIds[0]);
            }
            setupViewPager();

            // Records that the picker was shown, only on the path where weather data exists.
            CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetguidePopup, this);
        }
    }

    /**
     * 根据widgetId判断是从哪种widget跳转过来的，并设置对应的预览图。
     * */
    private KINDOFWIDGET detectWidgetKind() {
        KINDOFWIDGET kindofWidget;
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // Falls back to INVALID_APPWIDGET_ID when the extra is absent, which then reaches NONE
        // unless one of the id arrays contains that value.
        widgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        appWidgetManager = AppWidgetManager.getInstance(this);

        // Each query returns the ids currently placed for one provider class; the checks below run
        // in this order and the first array containing widgetId decides the kind.
        widget1x1Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewWeatherWidget1x1.class));
        widget2x2Ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewWeatherWidget2x2.class));
        tctWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, WeatherTctWidget.class));
        weatherWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, WeatherWidget.class));
        timeWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, WeatherTimeWidget.class));
        miniWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, MiniWeatherWidget.class));

        // 1x1 widgets get a kind but no preview array, so their pager is empty and onUseClick
        // applies nothing for them.
        if (containsId(widget1x1Ids, widgetId)) {
            kindofWidget = KINDOFWIDGET.WIDGET_1X1;
        } else if (containsId(widget2x2Ids, widgetId)) {
            kindofWidget = KINDOFWIDGET.WIDGET_2X2;
            this.previewResIds = new int[]{
                    R.drawable.widget_h,
                    R.drawable.widget_i
            };
        } else if (containsId(tctWidgetIds, widgetId) || containsId(weatherWidgetIds, widgetId)) {
            kindofWidget = KINDOFWIDGET.WIDGET_4X1;

            this.previewResIds = new int[]{
                    R.drawable.widget_e,
                    R.drawable.tct_widget_preview,
                    R.drawable.tct_widget_preview_blue,
                    useWhiteText ? R.drawable.widget_little_white : R.drawable.widget_little_black_text,
                    R.drawable.widget_little_preview_blue
            };
        } else if (containsId(timeWidgetIds, widgetId) || containsId(miniWidgetIds, widgetId)) {
            kindofWidget = KINDOFWIDGET.WIDGET_4X2;
            int preview2ResId, preview22ResId;
            // Pages 1 and 3 switch between light-text and dark-text previews with the wallpaper,
            // while pages 2 and 4 are the same in both cases.
            if (useWhiteText) {
                preview2ResId = R.drawable.widget_preview_time;
                preview22ResId = R.drawable.widget_4x2_mini_white;
            } else {
                preview2ResId = R.drawable.widget_preview_time_black_text;
                preview22ResId = R.drawable.app_weather_mini_preview_black_text;
            }
            this.previewResIds = new int[]{
                    R.drawable.widget_f,
                    preview2ResId,
                    R.drawable.widget_preview_blue,
                    preview22ResId,
                    R.drawable.app_weather_mini_preview_blue
            };
        } else {
            kindofWidget = KINDOFWIDGET.NONE;
        }
        return kindofWidget;
    }

    /**
     * Linear scan; an empty array yields false.
     */
    private boolean containsId(int[] arr, int widgetId) {
        for (int id : arr) {
            if (id == widgetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Widget families this screen distinguishes; NONE covers ids owned by none of the listed
     * providers.
     */
    private enum KINDOFWIDGET {
        WIDGET_1X1,
        WIDGET_2X2,
        WIDGET_4X1,
        WIDGET_4X2,
        NONE
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Keeping three pages on each side alive means that from the middle page all five pages of
        // the largest gallery stay created instead of being rebuilt while swiping.
        viewPager.setPageMargin(0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns before indexing when there are no previews, so pageIndex also stays 0.
                if (previewResIds == null || previewResIds.length == 0) {
                    return;
                }
                previewImage.setImageResource(previewResIds[position]);

                // onUseClick reads this to decide which style the chosen page stands for.
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // 1x1等没有预览图的widget不显示任何页
                return previewResIds == null ? 0 : previewResIds.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return arg0 == arg1;
            }

            // 创建每一页,这里只是想要实现图片的切换，所以可以直接add到下面的container中去
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout layout = new LinearLayout(WidgetStyleSelectActivity.this);

                LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(layoutParameter);

                layout.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(WidgetStyleSelectActivity.this);
                // Each page wraps a fixed 240 by 130 dp image, sized through CommonUtils.dpToPx,
                // inside a full-size centred layout.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        CommonUtils.dpToPx(WidgetStyleSelectActivity.this, 240.0F), CommonUtils.dpToPx(WidgetStyleSelectActivity.this, 130.0F));
                layoutParameter.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(imageParams);
                imageView.setImageResource(previewResIds[position]);

                layout.addView(imageView);

                // The page must be both added to the container and returned, because destroyItem
                // later removes exactly this object.
                container.addView(layout);

                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        };

        viewPager.setAdapter(pagerAdapter);
        float revealValue = 30.0F;
        // The true argument makes ViewPager draw pages in reverse order while the transformer is
        // applied.
        viewPager.setPageTransformer(true, new RotateYTransformer(revealValue));
    }

    /**
     * Maps widgetKind and pageIndex onto one style call, and each ISelectWidget call also finishes
     * the activity; 1x1 and NONE reach the default branch, where only the click event is logged.
     */
    public void onUseClick(View view) {
        switch (widgetKind) {
            case WIDGET_2X2:
                if (pageIndex == 0) {
                    selectWidget.apply2x2Type1(widgetId);
                } else if (pageIndex == 1) {
                    selectWidget.apply2x2Type2(widgetId);
                }
                break;
            case WIDGET_4X1:
                // WeatherTctWidget ids get the type2 tag, and any other id here, which came from
                // the WeatherWidget list, gets the type3 tag.
                String fromWidget;
                if (containsId(tctWidgetIds, widgetId)) {
                    fromWidget = FROM_WEATHER_4X1_WIDGET_TYPE2;
                } else {
                    fromWidget = FROM_WEATHER_4X1_WIDGET_TYPE3;
                }

                // Page-to-style map for the five previews: 0 Type1, 1 Type2, 2 Type2 transparent,
                // 3 Type3, 4 Type3 transparent.
                if (pageIndex == 0) {
                    selectWidget.apply4x1Type1(widgetId, fromWidget, false);
                } else if (pageIndex == 1) {
                    selectWidget.apply4x1Type2(widgetId, fromWidget, false);
                } else if (pageIndex == 2) {
                    selectWidget.apply4x1Type2(widgetId, fromWidget, true);
                } else if (pageIndex == 3) {
                    selectWidget.apply4x1Type3(widgetId, fromWidget, false);
                } else if (pageIndex == 4) {
                    selectWidget.apply4x1Type3(widgetId, fromWidget, true);
                }
                break;
            case WIDGET_4X2:
                String fromWidget2;
                // Time widget ids get the time tag; otherwise the id came from the mini widget
                // list.
                if (containsId(timeWidgetIds, widgetId)) {
                    fromWidget2 = FROM_WEATHER_TIME_WIDGET;
                } else {
                    fromWidget2 = FROM_MINI_WEATHER_WIDGET;
                }

                // Same five-page mapping as the 4x1 case, applied through the 4x2 methods.
                if (pageIndex == 0) {
                    selectWidget.apply4x2Type1(widgetId, fromWidget2, false);
                } else if (pageIndex == 1) {
                    selectWidget.apply4x2Type2(widgetId, fromWidget2, false);
                } else if (pageIndex == 2) {
                    selectWidget.apply4x2Type2(widgetId, fromWidget2, true);
                } else if (pageIndex == 3) {
                    selectWidget.apply4x2Type3(widgetId, fromWidget2, false);
                } else if (pageIndex == 4) {
                    selectWidget.apply4x2Type3(widgetId, fromWidget2, true);
                }
                break;
            default:
                break;
        }

        // Logged after the style call, even though that call has already asked the activity to
        // finish.
        CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetguideClickUse, this);
    }

    /**
     * Logs the event and starts WidgetCustomerActivity2; this screen is not finished and stays on
     * the back stack beneath it.
     */
    public void onMoreClick(View view) {

        CollectDataUtils.logBuryPoint(EventDefinitionUtil.widgetguideClickMore, this);
        Intent intent = new Intent(this, WidgetCustomerActivity2.class);
        this.startActivity(intent);

    }
}
