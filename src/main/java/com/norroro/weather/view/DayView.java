/*
 * Horizontal row that shows one forecast day. The constructor inflates day_forecast_item into the
 * row and caches its child views, and bindDay then fills them from a DaysForecast.Day. The weekday
 * label goes through translateWeekday and the date through formatDate, both using localized string
 * arrays. The temperature unit is chosen on each bind call. setTextColor and hideDivider let the
 * owner restyle a row after it is built.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norroro.weather.R;
import com.norroro.weather.bean.DaysForecast;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.IconBackgroundUtil;

import java.util.Locale;

public class DayView extends LinearLayout {
	private TextView tvWeek;
	private ImageView ivWeatherIcon;
	private TextView tvHigh, tvLow, tvDailyPhrase;
	private View divideView;

	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.day_forecast_item, this, true);

		tvWeek = (TextView) findViewById(R.id.tv_week);
		ivWeatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
		tvHigh = (TextView) findViewById(R.id.tv_high);
		tvLow = (TextView) findViewById(R.id.tv_low);
		tvDailyPhrase = (TextView) findViewById(R.id.tv_daily_phrase);
		divideView = findViewById(R.id.v_divide);
	}

	/**
	 * Writes into the views found in the constructor. With isCelsius false, high and low go
	 * through CommonUtils.toFahrenheit; otherwise their decimals are dropped by
	 * CommonUtils.removeDecimal. Both then get a degree sign.
	 */
	public void bindDay(DaysForecast.Day day, boolean isCelsius) {
		String iconCode = day.getIcon();
		tvWeek.setText(translateWeekday(day.getWeek()) + " "
				+ formatDate(day.getDate()));
		// Arabic and Persian locales right-align the phrase. Other languages keep the gravity the
		// layout gave it.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("ar") || language.equals("fa")) {
			tvDailyPhrase.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		tvDailyPhrase.setText(day.getPhrase());
		int iconResId = IconBackgroundUtil.getForecastIcon(iconCode);
		ivWeatherIcon.setBackgroundResource(iconResId);
		if (isCelsius) {
			tvHigh.setText(CommonUtils.removeDecimal(day.getHigh()) + "°");
			tvLow.setText(CommonUtils.removeDecimal(day.getLow()) + "°");
		} else {
			tvHigh.setText(CommonUtils.toFahrenheit(day.getHigh()) + "°");
			tvLow.setText(CommonUtils.toFahrenheit(day.getLow()) + "°");
		}
	}

	/**
	 * Maps an English weekday abbreviation to the entry at the same index of weather_weekly, so
	 * that array must hold seven names starting with Monday. Matching uses contains, so "Monday"
	 * also matches "Mon". If several abbreviations occur, the last one in the loop wins. An input
	 * with no match is returned unchanged.
	 */
	private String translateWeekday(String old) {
		String[] week1 = new String[] { "Mon", "Tue", "Wed", "Thu", "Fri",
				"Sat", "Sun" };
		String[] week2 = getResources().getStringArray(R.array.weather_weekly);
		String result = null;
		for (int i = 0; i < 7; i++) {
			if (old.contains(week1[i])) {
				result = week2[i];
			}
		}
		return result != null ? result : old;
	}

	public void setTextColor(int colorId) {
		tvWeek.setTextColor(colorId);
		tvHigh.setTextColor(colorId);
		tvLow.setTextColor(colorId);
	}

	public void hideDivider() {
		divideView.setVisibility(View.GONE);
	}

	/**
	 * Splits a year-month-day string on "-" and rebuilds it as day plus month name. For parts
	 * year, "03" and "05", the month becomes months[2] and the day becomes "5". Chinese gives
	 * month name, day, then the time_format_tail_zh suffix; other languages give "5 " followed by
	 * the month name. Any exception is printed and null is returned. Examples are fewer than three
	 * parts, a non-numeric month, or a month past the array's end.
	 */
	private String formatDate(String old) {
		String result = null;
		StringBuffer buffer = new StringBuffer();
		String[] months = getResources().getStringArray(R.array.weather_month);
		String language = Locale.getDefault().getLanguage();
		try {
			String day, month, year;
			String[] dates = old.split("-");
			day = dates[2];
			month = dates[1];
			year = dates[0];
			int monthint = Integer.parseInt(month);
			// A month of zero or less keeps its raw numeric text instead of a name.
			if (monthint > 0) {
				month = months[monthint - 1];
			}
			// Only one leading zero is stripped, so "05" becomes "5".
			if (day.startsWith("0")) {
				day = day.substring(1);
			}
			if ("zh".equals(language)) {
				buffer.append(month).append(day)
						.append(getContext().getResources()
										.getString(R.string.time_format_tail_zh));
			} else {
				buffer.append(day).append(" ").append(month);
			}
			result = buffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
