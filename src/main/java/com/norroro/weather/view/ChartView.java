/*
 * Custom view that draws an hourly temperature line chart. It draws a dashed polyline through one
 * dot per kept hour, with the temperature above each dot and the weather icon and hour label below
 * the chart. The constructor scans at most the first 24 forecast entries and keeps alternate ones,
 * starting where the hour is even. It converts values to Fahrenheit when asked and tracks the
 * minimum and maximum. onDraw maps each temperature to a y between defaultHeight and defaultHeight
 * plus totalHeight, spacing points itemSpacing apart. The 12/24-hour choice is read from shared
 * preferences in the constructor and again on each draw.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norroro.weather.R;
import com.norroro.weather.bean.HoursForecast;
import com.norroro.weather.bean.Point;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartView extends View {

    /**
     * These four dimensions are static, so all instances share them and the values from the most
     * recent constructor win.
     */
    private static float defaultHeight = 0;
    private static float totalHeight = 0;
    private static float itemSpacing = 0;
    private static float margin = 0;
    /**
     * Range of the kept temperatures, set in the constructor and used by onDraw to scale y.
     */
    private float maxValue = 0;
    private float minValue = 0;
    /**
     * Parallel lists with one entry per plotted point. reverseData reverses all three together so
     * they stay aligned.
     */
    private List<String> times = new ArrayList<>();
    private List<String> temperatures = new ArrayList<>();
    private List<String> icons = new ArrayList<>();
    /**
     * Raw hour count from the forecast. pointCount caps it at 24 and is the number of entries
     * scanned, not the number plotted.
     */
    private int hourCount = 0;
    /**
     * Toggle that decides whether the current entry is kept. It is seeded from whether the first
     * hour is even.
     */
    private boolean showHour = false;
    private int pointCount = 0;
    private Resources resources;
    /**
     * Period id for the dot fill colour, set by setTimeUnity and 0 until then.
     */
    private int timeOfDay = 0;
    private Context context;
    /**
     * true means 24-hour labels. It is the inverse of the stored timeFormat preference.
     */
    private boolean use24HourFormat = true;

    /**
     * The forecast must hold at least min(hourCount, 24) hours. Temperatures are kept as text and
     * parsed again with Float.parseFloat, so a value that does not parse throws here.
     */
    public ChartView(Context context, HoursForecast hoursForecast, boolean isCelsius, int itemSpacing) {
        super(context);
        resources = context.getResources();
        defaultHeight = resources.getDimension(R.dimen.hourly_default_height);
        this.itemSpacing = itemSpacing;
        margin = resources.getDimension(R.dimen.hourly_default_margin);
        totalHeight = resources.getDimension(R.dimen.hourly_total_height);
        this.context = context;
        use24HourFormat = readTimeFormatFlag(context);
        hourCount = hoursForecast.getHourCount();
        // Scanning stops at 24 entries, and with alternate entries kept, at most 12 points are
        // plotted.
        if (hourCount < 24) {
            pointCount = hourCount;
        } else {
            pointCount = 24;
        }
        int index = 0;
        for (int i = 0; i < pointCount; i++) {
            String temp = CommonUtils.removeDecimal(hoursForecast.getHours().get(i).getTemp());
            String time = hoursForecast.getHours().get(i).getTime();
            if(i == 0){
                int hour = 0;
                try {
                    // The hour is the text before the last colon, so "14:00" gives 14. A parse
                    // failure leaves 0, which counts as even.
                    hour = Integer.parseInt(time.substring(0, time.lastIndexOf(":")));
                }  catch (Exception e) {
                    LogUtils.logInfoWithThrowable("Weather", e, "An exception occurred.");
                }

                if(hour % 2 == 0){
                    showHour = true;
                }else {
                    showHour = false;
                }

            }
            // Keeps and skips in turn. For first hours 14, 15, 16 the entries for 14 and 16 are
            // kept; had the first hour been 15, the kept list would start at 16.
            if(showHour){
                times.add(time);
                if(!isCelsius){
                    this.temperatures.add(CommonUtils.toFahrenheit(temp));
                }else {
                    this.temperatures.add(temp);
                }
                icons.add(hoursForecast.getHours().get(i).getIcon());
                // index counts kept points, so the first kept temperature seeds both the maximum
                // and the minimum.
                if (0 == index) {
                    maxValue = Float.parseFloat(temperatures.get(index));
                    minValue = Float.parseFloat(temperatures.get(index));
                } else {
                    maxValue = Math.max(Float.parseFloat(temperatures.get(index)), maxValue);
                    minValue = Math.min(Float.parseFloat(temperatures.get(index)), minValue);
                }
                index++;
                showHour = false;
            }else {
                showHour = true;
            }
        }
    }

    /**
     * Reverses the plotted order in place. maxValue and minValue are unchanged, so only the x
     * positions move.
     */
    public void reverseData(){
        Collections.reverse(times);
        Collections.reverse(temperatures);
        Collections.reverse(icons);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read again on every draw, so a change to the preference shows up the next time the view
        // is invalidated.
        use24HourFormat = readTimeFormatFlag(context);
        float[] dash = {8, 8};
        DashPathEffect dashPathEffect = new DashPathEffect(dash, 1);
        Paint paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAlpha(20);
        paint.setColor(resources.getColor(R.color.main_color_dark));
        paint.setAntiAlias(true);
        paint.setPathEffect(dashPathEffect);
        Path path = new Path();
        float distance = maxValue - minValue;
        ArrayList<Point> pathPoints = new ArrayList<>();
        // When every temperature is equal the range is 0, so the line is drawn flat at mid-height
        // and no division by zero happens.
        if (0 == distance) {
            for (int i = 0; i < temperatures.size(); i++) {
                // Each point sits in the middle of its slot: with itemSpacing 100, point 2 is at x
                // = 250.
                float x = i * itemSpacing + itemSpacing / 2;
                float y = totalHeight / 2 + defaultHeight;
                pathPoints.add(new Point(x, y));
                if (0 == i) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        } else {
            for (int i = 0; i < temperatures.size(); i++) {
                float x = i * itemSpacing + itemSpacing / 2;
                float temp = Float.parseFloat(temperatures.get(i));
                float proportion = totalHeight / distance;
                // The maximum maps to y = defaultHeight and the minimum to defaultHeight +
                // totalHeight. Example: max 30, min 20, totalHeight 100 and defaultHeight 40 give
                // 25° at (30-25)*10+40 = 90.
                float y = (maxValue - temp) * proportion + defaultHeight;
                pathPoints.add(new Point(x, y));
                if (0 == i) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, paint);
        for (int i = 0; i < temperatures.size(); i++) {
            Point point = pathPoints.get(i);
            float x = point.getX();
            float y = point.getY();
            drawDot(canvas, x, y);
            // The temperature text is raised by margin above its dot.
            drawTemperature(canvas, temperatures.get(i), x, y - margin);
            int iconId = IconBackgroundUtil.getForecastIcon(icons.get(i));
            Drawable icon = resources.getDrawable(iconId);
            // The forecast icon must be a BitmapDrawable; any other drawable type makes this cast
            // throw.
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            Paint iconPaint = new Paint(Paint.DITHER_FLAG);
            canvas.drawBitmap(bitmap, x - resources.getDimension(R.dimen.hourly_icon_marginRight), totalHeight + resources.getDimension(R.dimen.hourly_icon_marginTop), iconPaint);
            String time = "";
            try {
                // The label is the text before the last colon, so "07:00" gives "07". With no
                // colon, substring throws and the label stays empty.
                time = times.get(i).substring(0,times.get(i).lastIndexOf(":"));
            }  catch (Exception e){
                LogUtils.logInfoWithThrowable("Weather", e, "An exception occurred.");
            }
            drawTime(canvas, time, x - resources.getDimension(R.dimen.hourly_temp_marginRight), totalHeight + resources.getDimension(R.dimen.hourly_time_marginTop));
        }
        super.onDraw(canvas);
    }

    private boolean readTimeFormatFlag(Context context) {
        // A stored true selects 12-hour labels, and because the default is true, 12-hour is used
        // until the preference is set.
        SharedPreferences preferences = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        boolean temperatureFlag = preferences.getBoolean("timeFormat", true);
        return !temperatureFlag;
    }

    public void drawTemperature(Canvas canvas, String temperature,float x,float y){
        Paint temperaturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float temperatuerSize = resources.getDimension(R.dimen.hourly_temp_text_size);
        temperaturePaint.setTextSize(temperatuerSize);
        temperaturePaint.setTextAlign(Paint.Align.CENTER);
        temperaturePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        temperaturePaint.setColor(resources.getColor(R.color.main_color_light));
        temperaturePaint.setAlpha(180);
        canvas.drawText(temperature + "°", x, y, temperaturePaint);
    }

    public void drawTime(Canvas canvas, String time,float x,float y){
        Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float timeTextSize = resources.getDimension(R.dimen.hourly_time_text_size);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setAntiAlias(true);
        timePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        timePaint.setColor(resources.getColor(R.color.main_color_light));
        // Width of the unformatted hour text. It is used to place the am/pm tail to the right of
        // the hour.
        float startPost = timePaint.measureText(time);
        canvas.drawText(formatHour(time), x, y, timePaint);
        timePaint.reset();
        timeTextSize = resources.getDimension(R.dimen.hourly_time_tail_text_size);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        timePaint.setColor(resources.getColor(R.color.main_color_light));
        timePaint.setAntiAlias(true);
        float mx = 0;
        // The tail offsets depend on the mode. 12-hour mode uses the am top margin with no
        // horizontal shift; 24-hour mode uses the other two margins.
        float my = resources.getDimension(R.dimen.hourly_time_text_marginTop_am);
        if(use24HourFormat){
            mx = resources.getDimension(R.dimen.hourly_time_text_marginRight);
            my = resources.getDimension(R.dimen.hourly_time_text_marginTop);
        }
        canvas.drawText(getAmPm(time), x + startPost - mx, y - my, timePaint);
    }

    private String getAmPm(String time) {
        // In 24-hour mode the tail text is "00". In 12-hour mode, hours 0 to 11 give "am" and 12
        // to 23 give "pm".
        String amPm = "00";
        if(!use24HourFormat){
            int hour = 0;
            try {
                hour = Integer.parseInt(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hour >= 12) {
                amPm ="pm";
            }else {
                amPm = "am";
            }
        }
        return amPm;
    }

    private String formatHour(String hour) {
        // In 24-hour mode the label is returned unchanged.
        if(!use24HourFormat){
            int h = 0;
            try {
                h = Integer.parseInt(hour);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 13 becomes "01" and 23 becomes "11". 12 stays "12" and 0 becomes "12". Values below
            // 10 are zero-padded. A parse failure also yields "12".
            if (h > 12) {
                h = h % 12;
            } else if (h == 0) {
                h = 12;
            }
            if (h < 10) {
                hour = "0" + String.valueOf(h);
            } else {
                hour = String.valueOf(h);
            }
        }
        return hour;
    }

    /**
     * Draws a filled circle of radius pointWidth in the period colour, then a white ring of radius
     * pointSize whose stroke width comes from the hourly_point_circle_with dimension.
     */
    public void drawDot(Canvas canvas, float x, float y) {
        Paint dotPaint = new Paint();
        int pointWidth = (int) resources.getDimension(R.dimen.hourly_point_width);
        int pointSize = (int) resources.getDimension(R.dimen.hourly_point_size);
        int RoundRadius = (int) resources.getDimension(R.dimen.hourly_point_circle_with);
        dotPaint.setStrokeWidth(pointWidth);
        dotPaint.setColor(getPeriodColor(timeOfDay));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        canvas.drawCircle(x, y, pointWidth, dotPaint);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(resources.getColor(android.R.color.white));
        dotPaint.setStrokeWidth(RoundRadius);
        canvas.drawCircle(x, y, pointSize, dotPaint);
    }

    public void setTimeUnity(int timeUnity) {
        timeOfDay = timeUnity;
    }

    /**
     * Period ids 1, 2 and 3 give noon, afternoon and night; 0 and any other id fall through to
     * morning.
     */
    private int getPeriodColor(int periodID) {
        if (1 == periodID) {
            return resources.getColor(R.color.fill_color_noon);
        } else if (2 == periodID) {
            return resources.getColor(R.color.fill_color_afternoon);
        } else if (3 == periodID) {
            return resources.getColor(R.color.fill_color_night);
        }
        return resources.getColor(R.color.fill_color_morning);
    }
}
