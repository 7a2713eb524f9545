/*
 * Clickable text view that normally shows only a symbol icon and, when showHint is called, briefly
 * swaps to a padded "enter wallpaper" text with a grow-and-shrink animation. Its size is
 * interpolated between a base size measured while only the icon shows and the full text size
 * through scaleFactor, which a ValueAnimator sets and onMeasure applies. Visibility depends on a
 * server switch, a stored user setting and ad show/hide callbacks, and is rechecked on each
 * PictorialEvent from the event bus. Clicks go to the pictorial listener and report a statistics
 * event chosen by whether the hint text is showing.
 */
package com.ralsadex.joylockscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.notification.INotificationsLayoutChange;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.StringUtils;
import com.ralsadex.joylockscreen.view.chargingview.ads.IAdsShowListener;
import com.ralsadex.joylockscreen.view.pictorial.IDisplayModel;
import com.ralsadex.joylockscreen.view.pictorial.IPictorialListener;
import com.ralsadex.joylockscreen.view.viewchange.IIViewChange;
import com.ralsadex.joylockscreen.wallpaper.PictorialEvent;
import com.ralsadex.lockscreen.statistics.ReportData;
import com.ralsadex.lockscreen.statistics.StatisticsWrapper;

public class PictorialSymbolView extends TextView implements Subscriber<PictorialEvent>, INotificationsLayoutChange, IAdsShowListener, IDisplayModel, IIViewChange {

    private interface AnimCallback {
        void onAnimationEnd2();
    }

    /**
     * MAX_VALUE here means not yet set: the base size is taken from the first measure pass with
     * blank text, and until the first animation frame sets scaleFactor, onMeasure keeps the normal
     * measured size.
     */
    private int baseWidth = Integer.MAX_VALUE;
    private int baseHeight = Integer.MAX_VALUE;
    private float scaleFactor = Float.MAX_VALUE;

    private Drawable symbolDrawable;

    private IPictorialListener pictorialListener;

    private String enterText;

    public PictorialSymbolView(Context context) {
        super(context);
        setup();
    }

    public PictorialSymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        setup();
    }


    public PictorialSymbolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        setup();
    }

    /**
     * Sets the drawable's bounds to its minimum size because setCompoundDrawables draws with the
     * bounds as they are. The context-only constructor skips this method, so symbolDrawable stays
     * null there and showSymbol shows no icon.
     */
    private void loadAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pictorial_symbole);
        symbolDrawable = typedArray.getDrawable(R.styleable.pictorial_symbole_view_model_bitmap);
        typedArray.recycle();
        symbolDrawable.setBounds(0, 0, symbolDrawable.getMinimumWidth(), symbolDrawable.getMinimumHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * True after onAdHide; while it is set, showIfEnabled will not make the view visible.
     */
    private boolean suppressed = false;

    /**
     * Posted one second after a hint starts: it shrinks scaleFactor from 1 back to 0, and when
     * that animation ends or is cancelled it swaps the text back to the symbol.
     */
    private Runnable restoreRunnable = new Runnable() {

        private AnimCallback callback = new AnimCallback() {
            @Override
            public void onAnimationEnd2() {
                showSymbol();
            }
        };

        @Override
        public void run() {
            animateScale(1, 0, callback);
        }
    };

    private void setup() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != pictorialListener) {
                    pictorialListener.onPictorialUpdate();
                    // Blank text means only the symbol was showing, so this is counted as a plain
                    // pictorial click; otherwise the hint was visible and an enter-wallpaper click
                    // is reported. Nothing is reported when no listener is set.
                    if (getText().toString().trim().isEmpty()) {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.SCREEN_CLICK_PICTORIAL);
                    } else {
                        StatisticsWrapper.getInstance().onEvent(null, ReportData.SCREEN_CLICK_ENTER_WALLPAPER_PICTORIAL);
                    }
                }
            }
        });
        enterText = getResources().getString(R.string.enter_wallpaper);
        // Pads the text with three leading and two trailing spaces unless it already starts with a
        // space; for example "Enter" becomes "   Enter  ".
        if (!enterText.startsWith(" ")) {
            enterText = "   " + enterText + "  ";
        }
        // Visibility is settled and the symbol shown before the view registers, so later
        // PictorialEvents only need to recheck visibility.
        refreshVisibility();
        showSymbol();
        EventbusCenter.getInstance().register(PictorialEvent.class, this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This only refreshes the enterText field when non-blank text is set; the displayed text
        // is not changed here.
        if (!StringUtils.isBlank(text.toString())) {
            enterText = getResources().getString(R.string.enter_wallpaper);
            if (!enterText.startsWith(" ")) {
                enterText = "   " + enterText + "  ";
            }
        }
    }

    public void setPictorialListener(IPictorialListener pictorialListener) {
        this.pictorialListener = pictorialListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The base size is captured once, on the first measure pass with blank text, which is
        // while only the symbol is shown.
        if (Integer.MAX_VALUE == baseWidth && StringUtils.isBlank(getText().toString())) {
            baseWidth = getMeasuredWidth();
            baseHeight = getMeasuredHeight();
        }

        // Only the growth beyond the base is scaled: with a base of 100x40, a full text size of
        // 300x40 and scaleFactor 0.5, dx = (300 - 100) * 0.5 = 100, giving 200x40. At 0 the view
        // keeps the base size, and at 1 it takes the full text size.
        if (scaleFactor != Float.MAX_VALUE) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int dx = (int) ((width - baseWidth) * scaleFactor);
            int dy = (int) ((height - baseHeight) * scaleFactor);
            setMeasuredDimension(baseWidth + dx, baseHeight + dy);
        }
    }

    /**
     * Shows the text, grows it from the base size to full size over 200 ms, and schedules the
     * restore. Removing the pending runnable first means repeated calls restart the one-second
     * hold instead of queuing several restores.
     */
    private void runHintAnimation() {
        resetHintText();
        animateScale(0, 1, null);
        removeCallbacks(restoreRunnable);
        postDelayed(restoreRunnable, 1000);
    }

    private void resetHintText() {
        enterText = getResources().getString(R.string.enter_wallpaper);
        if (!enterText.startsWith(" ")) {
            enterText = "   " + enterText + "  ";
        }
        setText(enterText);

        // Removing the icon leaves only the text, so the size measured during the hint is the size
        // of the text.
        setCompoundDrawables(null, null, null, null);
    }


    private void showSymbol() {
        setText("");
        setCompoundDrawables(symbolDrawable, null, null, null);
    }

    public void showHint() {
        runHintAnimation();
    }

    /**
     * Each frame stores the animated value in scaleFactor and requests layout, so onMeasure
     * resizes the view. The callback runs on both end and cancel, so a restore always finishes by
     * showing the symbol.
     */
    private void animateScale(int start, int end, final AnimCallback callback) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFactor = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != callback) {
                    callback.onAnimationEnd2();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != callback) {
                    callback.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    public void onChange(@FloatRange float progress) {
        // Fades out over the first half of progress: alpha = 1 - 2 * progress, clamped at 0. For
        // example, 0.25 gives 0.5, and any value from 0.5 up gives 0.
        setAlpha(1 - progress * 2 > 0 ? 1 - progress * 2 : 0);
    }

    @Override
    public void onLayoutExpanded() {
    }

    @Override
    public void onLayoutCollapsed() {
    }

    @Override
    public void onAdShow() {
        // Clearing the flag shows the view only if the config switch and the stored setting allow
        // it; otherwise the current visibility is left as it is.
        suppressed = false;
        showIfEnabled();
    }

    @Override
    public void onAdHide() {
        suppressed = true;
        setVisibility(View.GONE);
    }


    @Override
    public void onEvent(PictorialEvent event) {
        refreshVisibility();
    }

    public void refreshVisibility() {
        if (!showIfEnabled()) {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the view only when it is not suppressed by an ad, the server config "wallpaper_switch"
     * is on and the stored pictorial display setting is on. It returns whether it showed the view,
     * so refreshVisibility can hide it in every other case.
     */
    private boolean showIfEnabled(){
        if (!suppressed && ServerConfigManager.getInstance().getBooleanConfig("wallpaper_switch") && SpUtils.isPictorialDisplay()) {
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }
}
