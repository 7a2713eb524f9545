/*
 * A vertically scrolling weather page that fills its inflated child views from the Weather,
 * DaysForecast and HoursForecast beans. It scrolls by drag and fling, and sorts a release into a
 * drag or a tap that opens a URL. Touch handling, computeScroll and scrollTo share the sizes that
 * onLayout computes (contentHeight, maxScrollY, scrollLimit). They report position, alpha, top
 * state and page changes to the registered OnPageScrollListener. Taps and buttons never open a
 * link directly: each posts a what 2 message to the handler 200 ms later, carrying a URL field
 * that the setters fill. onFinishInflate must have found the views before any setter runs.
 */
package com.norroro.weather.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextClock;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.bean.Current;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.bean.Weather;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LogUtils;
import com.bravatro.Utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends LinearLayout, but onLayout reads children 1 and 2 by index, so the layout must supply at
 * least three direct children.
 */
public class VerticalSlidingView extends LinearLayout {

	private Context mContext = null;
	private TextView tvDesc = null;
	private TextView tvTemp = null;
	private TextView tvCity = null;
	private ImageView ivWeatherIcon = null;
	private TextClock tcTime = null;
	private TextView tvRealfeelKey = null;
	private TextView tvHumidityVal = null;
	private TextView tvWindVal = null;
	private TextView tvWindUnit = null;
	private TextView tvVisibilityVal = null;
	private TextView tvVisibilityUnit = null;
	private TextView tvTempHighVal = null;
	private TextView tvTempHighUnit = null;
	private TextView tvTempLowVal = null;
	private TextView tvTempLowUnit = null;
	private TextView tvPrecipitationVal = null;
	private TextView tvTempHigh = null;
	private TextView tvTempLow = null;
	private Button fiveDayDetailsButton = null;
	private TextView noticeText = null;
	private Button currentCityMoreButton = null;
	private Button hourlyMoreButton = null;
	private TextView weatherDegree = null;
	private TextView weatherUnit = null;

	private CardView weatherInfoCard = null;

	private LinearLayout dayContainer = null;
	private LinearLayout weatherBaseInfoLayout = null;
	private LinearLayout weatherMoreInfoLayout = null;

	private LinearLayout hourlyContentBar = null;

	private LinearLayout alertLayout = null;
	private ImageView ivPoint = null;
	private TextView tvAlertTitle = null;

	/**
	 * Each URL starts empty and is replaced only by setWeatherData2, setDaysForecast or
	 * setHoursForecast. A tap before data arrives therefore posts an empty string.
	 */
	private String currentCityUrl = "";
	private String hourlyContentUrl = "";
	private String hourlyMoreUrl = "";
	private String fiveDayUrl = "";

	/**
	 * Holds one URL per day row, in the same order as dayContainer's children, so the tap hit-test
	 * can use the child index to look up the URL.
	 */
	private ArrayList<String> dayNames = new ArrayList<String>();

	/**
	 * Page index derived in computeScroll as scrollY / (maxScrollY - 20). It is only updated
	 * through the what 3 message.
	 */
	private int currentPage = 0;
	private int bottomOffset = 0;

	private OverScroller scroller;
	private VelocityTracker velocityTracker;

	private boolean scrolling = false;
	/**
	 * lastAtTop keeps the last value reported, so onTopStateChanged fires only when atTop flips,
	 * not on every scrollTo.
	 */
	private boolean atTop = true, lastAtTop = true;
	private int scrollPosition = 0;

	/**
	 * All three are recomputed in onLayout. scrollLimit caps scrollTo, maxScrollY scales alpha and
	 * pages, and contentHeight bounds drags and flings.
	 */
	private int scrollLimit, maxScrollY, contentHeight;
	private OnPageScrollListener pageScrollListener;

	/**
	 * lastTouchY is the Y of the previous applied move and drives incremental scrollBy.
	 * downScrollY and upScrollY snapshot the scroll offset at press and release.
	 */
	private int lastTouchY, downScrollY, upScrollY;

	/**
	 * lastTouchDownY and lastTouchX keep the press position, while touchDownX and touchDownY are
	 * overwritten with the latest event position on every move and release.
	 */
	private float lastTouchDownY, lastTouchX, touchDownY, touchDownX;

	private NotificationManager notificationManager = null;
	private int timeUnity = 0;
	private boolean moved = false;
	private boolean clickable = true;
	/**
	 * fromAlpha is sampled during drags from the pre-step position, and toAlpha is set by every
	 * scrollTo. Both go to onAlphaChanged on release and when a fling settles.
	 */
	private float fromAlpha = 0, midAlpha = 0, toAlpha = 0;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view. It dispatches what 2 (open the URL in obj) and what 3 (page index in arg1 after a
	 * fling stops).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				String urlString = (String) msg.obj;
				if (urlString != null) {
					openUrl(urlString);
				}
				break;
			case 3:
				int newPage = msg.arg1;
				// Alpha is reported, and scroll state reset to 0, only when the settled offset
				// lies strictly between 0 and maxScrollY.
				if (getScrollY() > 0 && getScrollY() < maxScrollY) {
					if (pageScrollListener != null) {
						pageScrollListener.onAlphaChanged(fromAlpha, toAlpha);
						pageScrollListener.onScrollStateChanged(0);
					}
					postInvalidate();
				}

				// onPageChanged fires only on an actual change. computeScroll posts this message
				// only while a listener is set.
				if (newPage != currentPage) {
					currentPage = newPage;
					pageScrollListener.onPageChanged(currentPage);
				}
				break;
			default:
				break;
			}
		}

	};
	private boolean overscrolled = false;

	public VerticalSlidingView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	/**
	 * contentHeight already includes this view's own measured height (see onLayout), so
	 * subtracting it leaves the children's total. For example, own height 1000 with children 1000,
	 * 600 and 400 gives 3000 - 1000 = 2000.
	 */
	public int getmTotalHeight() {
		return this.contentHeight - getMeasuredHeight();
	}

	public VerticalSlidingView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	/**
	 * The scroller is needed before any touch or computeScroll call. The notification manager is
	 * used only by the alert click handler.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		scroller = new OverScroller(context);
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Every looked-up id must exist in the inflated layout, since the casts and setters that
	 * follow assume non-null views of these types.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		hourlyContentBar = (LinearLayout) findViewById(R.id.hourly_content_bar);
		weatherMoreInfoLayout = (LinearLayout) findViewById(R.id.weather_more_info_layout);
		weatherBaseInfoLayout = (LinearLayout) findViewById(R.id.weather_base_info_layout);
		weatherBaseInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						weatherBaseInfoLayout.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});
		weatherInfoCard = (CardView) findViewById(R.id.weather_info_layout);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		currentCityMoreButton = (Button) findViewById(R.id.currentCityMore);
		currentCityMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The URL field is read at click time, so a later setter call changes where the
				// next click goes.
				Message temp = handler.obtainMessage();
				temp.what = 2;
				temp.obj = currentCityUrl;
				handler.sendMessageDelayed(temp, 200L);
			}
		});
		tvTemp = (TextView) findViewById(R.id.tv_temp);
		tvCity = (TextView) findViewById(R.id.tv_city);
		ivWeatherIcon = (ImageView) findViewById(R.id.tv_weather_icon);
		tcTime = (TextClock) findViewById(R.id.tc_time);

		// For Chinese locales, both formats become "MMMd" plus the localized tail resource,
		// followed by a 12-hour or 24-hour time part.
		if ("zh".equals(Locale.getDefault().getLanguage())) {
			StringBuffer format12Hours = new StringBuffer("MMMd");
			StringBuffer format24Hours = new StringBuffer("MMMd");
			tcTime.setFormat12Hour(format12Hours.append(
					getContext().getResources().getString(
							R.string.time_format_tail_zh)).append(
					", h:mm aa"));
			tcTime.setFormat24Hour(format24Hours.append(
					getContext().getResources().getString(
							R.string.time_format_tail_zh)).append(
					", kk:mm"));
		}

		// Runs after the locale branch, so when this customization applies it overrides the
		// Chinese formats as well.
		if (CustomizeUtils.usesAlruTimeFormat(mContext)) {
			tcTime.setFormat12Hour("dd.MM.yyyy, h:mm aa");
			tcTime.setFormat24Hour("dd.MM.yyyy, kk:mm");
		}

		tvTempHigh = (TextView) findViewById(R.id.tv_temp_high);
		tvTempLow = (TextView) findViewById(R.id.tv_temp_low);
		noticeText = (TextView) findViewById(R.id.notice_tv);
		fiveDayDetailsButton = (Button) findViewById(R.id.five_day_details);
		fiveDayDetailsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Message temp = handler.obtainMessage();
				temp.what = 2;
				temp.obj = fiveDayUrl;
				handler.sendMessageDelayed(temp, 200L);
			}
		});
		weatherDegree = (TextView) findViewById(R.id.weather_degree);
		weatherUnit = (TextView) findViewById(R.id.weather_unit);
		tvRealfeelKey = (TextView) findViewById(R.id.tv_realfeel_key);
		tvHumidityVal = (TextView) findViewById(R.id.tv_humidity_val);
		tvWindVal = (TextView) findViewById(R.id.tv_wind_val);
		tvWindUnit = (TextView) findViewById(R.id.tv_wind_unit);
		tvVisibilityVal = (TextView) findViewById(R.id.tv_visibility_val);
		tvVisibilityUnit = (TextView) findViewById(R.id.tv_visibility_unit);
		tvTempHighVal = (TextView) findViewById(R.id.tv_temp_high_val);
		tvTempHighUnit = (TextView) findViewById(R.id.tv_temp_high_unit);
		tvTempLowVal = (TextView) findViewById(R.id.tv_temp_low_val);
		tvTempLowUnit = (TextView) findViewById(R.id.tv_temp_low_unit);
		tvPrecipitationVal = (TextView) findViewById(R.id.tv_preciptation_val);
		hourlyMoreButton = ((Button) findViewById(R.id.hourly_header_tv_more));
		hourlyMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Message temp = handler.obtainMessage();
				temp.what = 2;
				temp.obj = hourlyMoreUrl;
				handler.sendMessageDelayed(temp, 200L);
			}
		});
		alertLayout = (LinearLayout) findViewById(R.id.iv_alert);
		ivPoint = (ImageView) findViewById(R.id.iv_point);
		tvAlertTitle = (TextView) findViewById(R.id.tv_alert_title);

		dayContainer = (LinearLayout) findViewById(R.id.ll_day);
		hourlyContentBar.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Message temp = handler.obtainMessage();
				temp.what = 2;
				temp.obj = hourlyContentUrl;
				handler.sendMessageDelayed(temp, 200L);
			}
		});
	}

	/**
	 * A null current block only logs an error and leaves every view as it was. isUnitC picks
	 * removeDecimal for Celsius or toFahrenheit for Fahrenheit, and isRealFeel picks which reading
	 * the large temperature shows.
	 */
	public void setWeatherData2(Weather currentWeather, boolean isUnitC,
			boolean isUnitKm, boolean isRealFeel) {
		Current current = currentWeather.getCurrent();
		if (current == null) {
			LogUtils.logError("Weather",
					"VerticalSlidingView setWeatherData() has an error because of weather current is null.");
			return;
		}

		LogUtils.logDebug("Weather",
				"VerticalSlidingView setWeatherData() weather icon = %s ,isUnitC = %b ,isUnitKm = %b",
				current.getWeatherIcon(), isUnitC, isUnitKm);
		tvCity.setText(currentWeather.getCity().getCityName());
		tvCity.setSelected(true);
		tcTime.setTimeZone(current.getTimeZone());
		ivWeatherIcon.setBackground(getResources().getDrawable(
				IconBackgroundUtil.getForecastIcon(current.getWeatherIcon()),null));
		if (isUnitC) {
			if (isRealFeel) {
				tvTemp.setText(CommonUtils.removeDecimal(current
						.getRealFeel()));
			} else {
				tvTemp.setText(CommonUtils.removeDecimal(current
						.getTemperature()));
			}
			weatherDegree.setText("\u00b0");
			weatherUnit.setText("C");
			tvTempHighUnit.setText(getResources().getString(
					R.string.label_temp_unit_celsius));
			tvTempLowUnit.setText(getResources().getString(
					R.string.label_temp_unit_celsius));
			tvTempHighVal.setText(current.getHighTemp());
		} else {
			if (isRealFeel) {
				tvTemp.setText(CommonUtils
						.toFahrenheit(current.getRealFeel()));
			} else {
				tvTemp.setText(CommonUtils
						.toFahrenheit(current.getTemperature()));
			}
			weatherDegree.setText("\u00b0");
			weatherUnit.setText("F");
			tvTempHighUnit.setText(getResources().getString(
					R.string.label_temp_unit_fahrenheit));
			tvTempLowUnit.setText(getResources().getString(
					R.string.label_temp_unit_fahrenheit));
			tvTempHighVal.setText(CommonUtils.toFahrenheit(current.getHighTemp()));
		}
		tvDesc.setText(current.getWeatherText());
		tvRealfeelKey.setText(getResources().getString(
				R.string.real_feel));
		tvHumidityVal.setText(current.getHumidity());
		tvPrecipitationVal.setText(CommonUtils.removeDecimal(current
				.getPrecipitation()) + " ");

		String windDirection = current.getWindDirectionDesc();
		String windSpeed = current.getWindSpeed();
		// Falls back to 0 when the speed string does not parse. Rounding means "12.6" shows as 13.
		int speed = 0;
		try {
			speed = Math.round(Float.parseFloat(windSpeed));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Three display paths: kilometres with the metric wind flag off, kilometres with it on
		// (wind converted by kmToMeters), or miles for both visibility and wind.
		if (isUnitKm) {
			Boolean isMetric = Boolean.valueOf(CustomizeUtils.getIsdmBoolean(
					mContext, "wind_speed_unit_m"));
			if (!isMetric) {
				tvVisibilityVal.setText(current.getLocalizedVisibility()
						+ " ");
				tvWindVal.setText(String.valueOf(speed) + " ");
				tvVisibilityUnit.setText(getResources().getString(
						R.string.label_visibility_unit_km));
				tvWindUnit.setText(getResources().getString(
						R.string.label_wind_unit_km));
			} else {
				// If conversion or parsing throws here, visibility text is left unchanged and
				// speed keeps the unconverted rounded value from above.
				try {
					windSpeed = CommonUtils.kmToMeters(windSpeed);
					speed = Math.round(Float.parseFloat(windSpeed));
					tvVisibilityVal.setText(current.getVisibility() + " ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				tvWindVal.setText(String.valueOf(speed) + " ");
				tvVisibilityUnit.setText(getResources().getString(
						R.string.label_visibility_unit_km));
				tvWindUnit.setText(getResources().getString(
						R.string.label_wind_unit_m));
			}
		} else {
			tvVisibilityVal.setText(CommonUtils.kmToMiles(current
					.getVisibility()) + " ");
			tvVisibilityUnit.setText(getResources().getString(
					R.string.label_visibility_unit_mi));
			try {
				windSpeed = CommonUtils.kmToMiles(windSpeed);
				speed = Math.round(Float.parseFloat(windSpeed));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvWindVal.setText(String.valueOf(speed) + " ");
			tvWindUnit.setText(getResources().getString(
					R.string.label_wind_unit_mi_rel));
		}
		// The extra-info block is hidden on every refresh. Afterwards the city URL and the alert
		// banner are updated from the same Weather.
		weatherMoreInfoLayout.setVisibility(View.GONE);
		currentCityUrl = current.getFullUrl();
		updateAlert(currentWeather);
	}

	/**
	 * Day 0 fills only the header high/low texts, and days from index 1 become DayView rows. A
	 * failure reading day 0, such as an empty list, is logged and row building still runs.
	 */
	public void setDaysForecast(DaysForecast daysForecast,
			boolean isUnitC) {
		dayContainer.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		dayNames.clear();
		noticeText.setText(daysForecast.getTitle());
		try {
			if (isUnitC) {
				tvTempHigh.setText(CommonUtils
						.removeDecimal(((DaysForecast.Day) daysForecast
								.getDays().get(0)).getHigh()) + "\u00b0");
				tvTempLow.setText(CommonUtils
						.removeDecimal(((DaysForecast.Day) daysForecast
								.getDays().get(0)).getLow()) + "\u00b0");
				tvTempLowVal.setText(((DaysForecast.Day) daysForecast
						.getDays().get(0)).getLow());
			} else {
				tvTempHigh.setText(CommonUtils
						.toFahrenheit(((DaysForecast.Day) daysForecast
								.getDays().get(0)).getHigh()) + "\u00b0");
				tvTempLow.setText(CommonUtils
						.toFahrenheit(((DaysForecast.Day) daysForecast
								.getDays().get(0)).getLow()) + "\u00b0");
				tvTempLowVal
						.setText(CommonUtils
								.toFahrenheit(((DaysForecast.Day) daysForecast
										.getDays().get(0)).getLow()));
			}
		} catch (Exception e) {
			LogUtils.logError("Weather",
					"set The first Card High and low temp error");
		}
		// With a day count of 5, four rows are added for days 1 to 4. dayNames indices 0 to 3 line
		// up with dayContainer child indices, and only the i == 4 row hides its divider.
		for (int i = 1; i < daysForecast.getDayCount(); i++) {
			DaysForecast.Day day = (DaysForecast.Day) daysForecast
					.getDays().get(i);
			DayView dayView = new DayView(getContext(), null);
			dayView.bindDay(day, isUnitC);
			dayNames.add(day.getUrl());
			if (i == daysForecast.getDayCount() - 1) {
				dayView.hideDivider();
			}
			dayContainer.addView(dayView, params);
		}
		fiveDayUrl = daysForecast.getUrl();
	}

	/**
	 * The chart is laid out at twice the display width and receives a sixth of it. On a 1080-pixel
	 * display that is a 2160-pixel chart given 180.
	 */
	public void setHoursForecast(HoursForecast hoursForecast,
			boolean isUnitC) {
		hourlyContentBar.removeAllViews();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width * 2, ViewGroup.LayoutParams.MATCH_PARENT);

		ChartView chartView = new ChartView(getContext(), hoursForecast,
				isUnitC, width / 6);
		chartView.setLayoutParams(layoutParams);
		// Uses the value stored by setWeatherTimeUnity, which must therefore be called before this
		// method to take effect.
		chartView.setTimeUnity(timeUnity);

		// Layout direction 1 is right-to-left, where the chart data is reversed so that it reads
		// in that direction.
		if (hourlyContentBar.getLayoutDirection() == 1) {
			chartView.reverseData();
		}
		chartView.invalidate();
		hourlyContentBar.addView(chartView);

		int size = hoursForecast.getHours().size();
		// An empty hour list leaves both hourly URLs at their previous values. Otherwise the bar
		// tap uses the first hour's URL and the More button uses the last hour's, both with the
		// partner parameter appended.
		if (size > 0) {
			hourlyContentUrl = ((HoursForecast.Hour) hoursForecast
					.getHours().get(0)).getUrl() + CustomizeUtils.getPartnerParam();
			hourlyMoreUrl = ((HoursForecast.Hour) hoursForecast.getHours()
					.get(size - 1)).getUrl() + CustomizeUtils.getPartnerParam();
		}
	}

	/**
	 * Only stored: an existing chart keeps its old value until setHoursForecast builds a new one.
	 */
	public void setWeatherTimeUnity(int timeUnity) {
		this.timeUnity = timeUnity;
	}

	public void setDayColor(int daycolor) {
		dayContainer.setBackgroundColor(daycolor);
	}

	/**
	 * Opens the URL with a VIEW intent. Any exception from startActivity, such as no activity able
	 * to handle it, is logged and swallowed.
	 */
	private void openUrl(String url) {
		if (url != null) {
			Intent localIntent = new Intent();
			localIntent.setAction("android.intent.action.VIEW");
			localIntent.setData(Uri.parse(url));
			try {
				mContext.startActivity(localIntent);
				return;
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("Weather", e,
						"An Exception occurred because of web uri is invalid.");
			}
		}
	}

	/**
	 * contentHeight is this view's height plus every child's height. maxScrollY is this view's
	 * height plus child 2, and scrollLimit is child 1 plus child 2 minus 15. With own height 1000
	 * and children 1000, 600 and 400, that gives 3000, 1400 and 985.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		int totalHeight = getMeasuredHeight();

		for (int i = 0; i < childCount; i++) {
			totalHeight += getChildAt(i).getMeasuredHeight();
		}
		contentHeight = totalHeight;

		int secondViewHeight = getChildAt(1).getMeasuredHeight();
		bottomOffset = getChildAt(2).getMeasuredHeight();
		maxScrollY = getMeasuredHeight() + bottomOffset;
		scrollLimit = (secondViewHeight + bottomOffset - 15);
	}

	/**
	 * Each child is measured against the available height (spec size minus padding). MATCH_PARENT
	 * and positive fixed heights are exact, while WRAP_CONTENT, other values and missing params
	 * are unspecified. This view takes the spec sizes unchanged.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int newHeightSpec = measuredHeight;
			int newModeSpec = MeasureSpec.EXACTLY;

			ViewGroup.LayoutParams params = childView.getLayoutParams();
			if (params != null) {
				switch (params.height) {
				case LayoutParams.WRAP_CONTENT:
					newModeSpec = MeasureSpec.UNSPECIFIED;
				case LayoutParams.MATCH_PARENT:
					break;
				default:
					if (params.height > 0) {
						newHeightSpec = params.height;
					} else {
						newHeightSpec = measuredHeight;
						newModeSpec = MeasureSpec.UNSPECIFIED;
					}
				}
			} else {
				newHeightSpec = measuredHeight;
				newModeSpec = MeasureSpec.UNSPECIFIED;
			}
			measureChild(childView, widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(newHeightSpec, newModeSpec)
							- 15);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	/**
	 * A press is never intercepted, but it records the start point and stops any fling. A move is
	 * taken over only when vertical travel from the press reaches 30 px while horizontal stays
	 * under 30: dx 10 with dy 40 intercepts, but dx 35 with dy 80 does not.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			this.touchDownX = event.getX();
			this.lastTouchX = this.touchDownX;
			this.touchDownY = event.getY();
			this.lastTouchDownY = this.touchDownY;

			moved = false;
			clickable = true;

			lastTouchY = (int) event.getY();
			downScrollY = getScrollY();
			if (pageScrollListener != null) {
				pageScrollListener.onPressDown();
			}
			intercept = false;
			break;
		case MotionEvent.ACTION_MOVE:
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			int deltaY = (int) (this.touchDownY - this.lastTouchDownY);
			int deltaX = (int) (this.touchDownX - this.lastTouchX);
			if ((Math.abs(deltaX) >= 30) || (Math.abs(deltaY) < 30)) {
				intercept = false;
			} else
				intercept = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			intercept = true;
			break;
		default:
			intercept = false;
			break;
		}
		return intercept;
	}

	/**
	 * Always returns true so this view keeps receiving the gesture. The velocity tracker is
	 * obtained lazily and released at the end of a normal release.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		// Stops the hourly bar's parent from intercepting for the rest of this gesture, so its
		// horizontal scrolling does not take the events away.
		hourlyContentBar.getParent().requestDisallowInterceptTouchEvent(true);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			this.touchDownX = event.getX();
			this.lastTouchX = this.touchDownX;
			this.touchDownY = event.getY();
			this.lastTouchDownY = this.touchDownY;

			moved = false;
			clickable = true;

			lastTouchY = (int) event.getY();
			downScrollY = getScrollY();
			if (pageScrollListener != null) {
				pageScrollListener.onPressDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getY();
			int deltaY = lastTouchY - currentY;
			int scrollY = getScrollY();

			this.touchDownX = (int) event.getX();
			this.touchDownY = (int) event.getY();
			int movedX = (int) (touchDownX - lastTouchX);
			int movedY = (int) (touchDownY - lastTouchDownY);

			// Moves within 30 px of the press on both axes are ignored, and lastTouchY is not
			// advanced. The first applied step therefore includes all travel so far: pressing at
			// y=500 and moving to 540 gives deltaY -40.
			if ((Math.abs(movedX) < 30) && (Math.abs(movedY) < 30)) {
				break;
			}

			// Once the slop is exceeded, the release can no longer count as a tap.
			clickable = false;

			// Dragging down past the top clamps the step so scrolling stops at 0, for example
			// scrollY 20 with deltaY -50 becomes -20. Off page 0, the listener is also told state
			// 1.
			if ((deltaY < 0) && (scrollY + deltaY < 0)) {
				int newDelta = currentPage == 0 ? -scrollY : -scrollY;
				int newScrollY = currentPage == 0 ? 0 : 0;
				if ((currentPage != 0) && (pageScrollListener != null)) {
					overscrolled = true;
					pageScrollListener.onScrollStateChanged(1);
				}
				scrollY = newScrollY;
				deltaY = newDelta;
			} else if ((deltaY > 0) && (scrollY + deltaY > contentHeight)) {
				int newDelta = contentHeight - scrollY;
				int newScrollY = contentHeight;
				if (pageScrollListener != null) {
					overscrolled = true;
					pageScrollListener.onScrollStateChanged(1);
				}
				scrollY = newScrollY;
				deltaY = newDelta;
			}
			// Sampled from the position before this step is applied, so it trails toAlpha by one
			// move.
			this.fromAlpha = ((float) Math.abs(scrollY) / this.maxScrollY);
			scrollBy(0, deltaY);
			lastTouchY = currentY;
			break;
		// Marks the gesture as moved if either axis travelled 30 px or more since the press.
		// Despite their names, x holds the vertical and y the horizontal distance here.
		case MotionEvent.ACTION_UP:
			touchDownX = event.getX();
			touchDownY = event.getY();
			int x = (int) (touchDownY - lastTouchDownY);
			int y = (int) (touchDownX - lastTouchX);
			if ((Math.abs(x) >= 30) || (Math.abs(y) >= 30)) {
				moved = true;
			}

			// Hit-tests raw screen coordinates against global visible rects in this order: hourly
			// More button, weather card, five-day button, then each day row.
			if (!moved && clickable) {
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				Rect rect = new Rect();
				hourlyMoreButton.getGlobalVisibleRect(rect);
				// taps on the buttons end the handling here, without the fling
				if (rect.contains(rawX, rawY)) {
					Message temp = handler.obtainMessage();
					temp.what = 2;
					temp.obj = hourlyMoreUrl;
					handler.sendMessageDelayed(temp, 200L);
					break;
				} else {
					weatherInfoCard.getGlobalVisibleRect(rect);
					// Any tap inside the card opens the current city URL. Only a tap on the More
					// button breaks early, while the rest of the card continues on to the fling
					// and alpha steps.
					if (rect.contains(rawX, rawY)) {
						currentCityMoreButton.getGlobalVisibleRect(rect);
						if (rect.contains(rawX, rawY)) {
							Message temp = handler.obtainMessage();
							temp.what = 2;
							temp.obj = currentCityUrl;
							handler.sendMessageDelayed(temp, 200L);
							break;
						} else {
							Message temp = handler.obtainMessage();
							temp.what = 2;
							temp.obj = currentCityUrl;
							handler.sendMessageDelayed(temp, 200L);
						}
					} else {
						fiveDayDetailsButton.getGlobalVisibleRect(rect);
						if (rect.contains(rawX, rawY)) {
							Message temp = handler.obtainMessage();
							temp.what = 2;
							temp.obj = fiveDayUrl;
							handler.sendMessageDelayed(temp, 200L);
							break;
						} else {
							dayContainer.getGlobalVisibleRect(rect);
							// A tap on a day row posts that row's URL and then continues on to the
							// fling and alpha steps as well.
							if (rect.contains(rawX, rawY)) {
								int childCount = dayContainer.getChildCount();
								for (int count = 0; count < childCount; count++) {
									dayContainer.getChildAt(count)
											.getGlobalVisibleRect(rect);
									if (rect.contains(rawX, rawY)) {
										Message temp = handler.obtainMessage();
										temp.what = 2;
										temp.obj = dayNames.get(count)
												+ CustomizeUtils.getPartnerParam();
										handler.sendMessageDelayed(temp, 200L);
									}
								}
							}
						}
					}
				}
			}

			upScrollY = getScrollY();
			y = upScrollY - downScrollY;
			// Velocity is measured in px per second, capped at 8000. Below 600 no fling starts.
			velocityTracker.computeCurrentVelocity(1000, 8000);
			x = (int) velocityTracker.getYVelocity();
			if (Math.abs(x) >= 600) {
				// Velocity is negated because a downward finger motion must lower scrollY. Y is
				// bounded 0..getHeight() with contentHeight as overscroll, and computeScroll then
				// drives the motion.
				scroller.fling(0, getScrollY(), 0, -x, 0, 0, 0, getHeight(), 0,
						contentHeight);
				invalidate();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			if (pageScrollListener != null) {
				LogUtils.logInfo("Weather",
						"VerticalSlidingView onTouchEvent().mFromAlpha = %f, mLastToAlpha = %f",
						fromAlpha, toAlpha);
				// After the report, fromAlpha takes toAlpha so the next gesture starts from the
				// last reported value. State 0 is sent only when an edge overscroll was flagged.
				pageScrollListener.onAlphaChanged(fromAlpha, toAlpha);
				if (overscrolled) {
					pageScrollListener.onScrollStateChanged(0);
				}
				fromAlpha = toAlpha;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pageScrollListener != null) {
				pageScrollListener.onScrollStateChanged(0);
			}
		}
		return true;
	}

	/**
	 * Applies the scroller position on each frame while it runs. The scrolling flag lets exactly
	 * one settle step run afterwards, posting page = scrollY / (maxScrollY - 20): with maxScrollY
	 * 1400, any scrollY under 1380 is page 0.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			scrolling = true;
		} else if (scrolling) {
			if (pageScrollListener != null) {
				int newScreen = getScrollY() / (maxScrollY - 20);
				Message temp = handler.obtainMessage();
				temp.what = 3;
				temp.arg1 = newScreen;
				handler.sendMessage(temp);
			}
			scrolling = false;
		}
	}

	/**
	 * Clamps y into 0..scrollLimit and updates atTop. Alpha is position / maxScrollY * 2 capped at
	 * 1, so 350 of 1400 gives 0.5 and anything from 700 up gives 1. onScrolled fires on every
	 * call, even when the offset is unchanged.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (y <= 0) {
			atTop = true;
			y = 0;
		} else if (y > scrollLimit) {
			y = scrollLimit;
			atTop = false;
		} else {
			atTop = false;
		}
		scrollPosition = y;

		float newAlpha = (float) scrollPosition / maxScrollY * 2;
		newAlpha = newAlpha > 1 ? 1 : newAlpha;
		toAlpha = newAlpha;
		if (pageScrollListener != null) {
			if (lastAtTop != atTop) {
				lastAtTop = atTop;
				pageScrollListener.onTopStateChanged(atTop);
			}

			pageScrollListener.onScrolled(scrollPosition, newAlpha);
		}
		// Skips the superclass call when already at the target, avoiding a redundant scroll
		// change.
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	/**
	 * Goes through scrollTo so the clamping and listener callbacks also apply to programmatic
	 * positioning.
	 */
	public void setScrollPosition(int position) {
		this.scrollPosition = position;
		scrollTo(0, this.scrollPosition);
	}

	/**
	 * Matches exact, case-sensitive strings. Any other value falls back to the yellow drawable.
	 */
	private int getPointDrawable(String color) {
		int i = R.drawable.ic_yellow_point;
		if (color.equals("#FF0000")) {
			i = R.drawable.ic_red_point;
		} else if (color.equals("#0000FF")) {
			i = R.drawable.ic_blue_point;
		} else if (color.equals("#FFA500")) {
			i = R.drawable.ic_orange_point;
		}

		return i;
	}

	/**
	 * The banner shows only while a stored alert time exists (value above -1) and the
	 * setting_notification preference is on, which is its default. A stored time older than 24
	 * hours is reset to -1 first, so a 25-hour-old alert stays hidden.
	 */
	public void updateAlert(final Weather currentWeather) {
		boolean showing = true;
		long alertTime = SharePreferenceUtils.getInstance().getCityLong(
				mContext,
				CommonUtils.alertKey(currentWeather.getCity().getLocationKey()),
				-1);

		// 24 * 60 * 60 * 1000 = 86,400,000 ms, written with long literals.
		if (alertTime > -1l
				&& (System.currentTimeMillis() - alertTime > 24 * 60 * 60 * 1000l)) {
			SharePreferenceUtils.getInstance().putCityLong(mContext,
					CommonUtils.alertKey(currentWeather.getCity().getLocationKey()), -1l);
		}

		boolean enabpledNotification = PreferenceManager
				.getDefaultSharedPreferences(mContext).getBoolean(
						"setting_notification", true);
		// Read again after the possible reset above, so an expired alert counts as absent.
		if (SharePreferenceUtils.getInstance().getCityLong(
				mContext, CommonUtils.alertKey(currentWeather.getCity().getLocationKey()), -1) <= -1) {
			showing = false;
		}

		if (showing && enabpledNotification) {
			alertLayout.setVisibility(View.VISIBLE);
		} else {
			alertLayout.setVisibility(View.GONE);
		}

		String title = SharePreferenceUtils
				.getInstance()
				.getDataString(
						mContext,
						CommonUtils.alertContentKey(currentWeather.getCity().getLocationKey()),
						getResources().getString(R.string.weather_alert));
		tvAlertTitle.setText(title);
		ivPoint.setImageResource(getPointDrawable(SharePreferenceUtils
				.getInstance().getDataString(
						mContext,
						CommonUtils.alertColorKey(currentWeather.getCity()
								.getLocationKey()), "00FE00")));

		final String url = SharePreferenceUtils.getInstance().getDataString(
				mContext,
				CommonUtils.mobileLinkKey(currentWeather.getCity()
						.getLocationKey()), "http://m.accuweather.com/");
		// A click hides the banner, opens the stored link and cancels the notification whose id is
		// the location key parsed as an int. A non-numeric key throws and is ignored. The stored
		// time is then cleared so the next update keeps the banner hidden.
		alertLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertLayout.setVisibility(View.GONE);
				openUrl(url);
				if (notificationManager != null) {
					try {
						notificationManager.cancel(Integer
								.parseInt(currentWeather.getCity()
										.getLocationKey()));
					} catch (Exception e) {
					}
				}
				SharePreferenceUtils.getInstance().putCityLong(mContext,
						CommonUtils.alertKey(currentWeather.getCity().getLocationKey()), -1l);
			}
		});
	}

	public void setOnPageScrollListener(
			OnPageScrollListener mOnViewScrollListener) {
		this.pageScrollListener = mOnViewScrollListener;
	}

	/**
	 * Callbacks for the scroll owner: onScrollStateChanged receives 1 when a drag hits an edge and
	 * 0 when scrolling settles. onScrolled is called on every scrollTo.
	 */
	public static abstract interface OnPageScrollListener {
		public abstract void onAlphaChanged(float fromAlpha, float toAlpha);

		public abstract void onPageChanged(int page);

		public abstract void onPressDown();

		public abstract void onScrollStateChanged(int state);

		public abstract void onScrolled(int scrollY, float alpha);

		public abstract void onTopStateChanged(boolean atTop);
	}
}
