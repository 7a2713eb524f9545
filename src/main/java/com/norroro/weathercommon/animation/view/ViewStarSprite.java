/*
 * Draws a small white diamond and animates it through a tiny state machine of StateRunner objects:
 * index 0 is an inert runner, STATE_SHINE fades the star out and back in, and STATE_DIE shrinks,
 * fades and moves it along a curve. The host drives it through onAttach, update, onStop, onStart
 * and onDetach. Each of these forwards to whichever runner currentState points at. setState swaps
 * runners, stopping the old one before starting the new, and DieState raises the finished flag
 * once its movement ends.
 */
package com.norroro.weathercommon.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.norroro.weathercommon.animation.ISpriteConnecter;
import com.norroro.weathercommon.interpolator.BezillCurveXyInterpolator;
import com.norroro.weathercommon.interpolator.LinearInterpolatorXy;
import com.norroro.weathercommon.scroller.SingleScroller;
import com.norroro.weathercommon.scroller.XYScroller;

public class ViewStarSprite extends ViewSprite implements
        ISpriteConnecter.IServant {

    public ViewStarSprite(Context context) {
        super(context);
    }

    public ViewStarSprite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewStarSprite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The diamond outline is built once in resize and reused by every onDraw call.
     */
    private Path starPath = new Path();
    private RectF bounds = new RectF();

    public static final int STATE_SHINE = 1;
    public static final int STATE_DIE = 2;

    /**
     * Switches the active animation. An index past the end of states falls back to 0, the
     * do-nothing runner.
     */
    public void setState(int state) {

        if (state >= states.length) {
            state = 0;
        }
        // Cleared on every call, even when the state does not change, so re-requesting the current
        // state still resets the flag.
        finished = false;

        // Asking for the state already running does not restart its scrollers.
        if (state != stateIndex) {
            stateIndex = state;

            // The outgoing runner is paused and stopped before the new one starts, so two runners
            // never drive the view in the same frame.
            currentState.pause();
            currentState.stop();

            currentState = states[stateIndex];
            // start sets up the runner's scrollers, and resume follows it to mirror the pause/stop
            // order used on the outgoing runner.
            currentState.start();
            currentState.resume();
        }
    }

    /**
     * The base runner does nothing in any callback. It is the entry at index 0, so state 0 leaves
     * the star static.
     */
    class StateRunner {
        void start() {

        }

        void pause() {
        }

        void update() {
        }

        void resume() {
        }

        void stop() {
        }
    }

    private int stateIndex = 0;
    /**
     * The array order must match the constants: index 1 is STATE_SHINE and index 2 is STATE_DIE.
     */
    private StateRunner[] states = new StateRunner[] { new StateRunner(),
            new SpangleState(), new DieState() };
    /**
     * The star starts in the inert state, so it stays still until setState is called.
     */
    private StateRunner currentState = states[0];

    private boolean finished;

    @Override
    protected void onAttach() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Only the current runner is started here. That is the inert one unless setState ran
        // before attachment.
        currentState.start();
    }

    /**
     * The incoming size is ignored: the shape always fills a fixed 30 by 30 box, with corners at
     * the midpoints of its four edges.
     */
    @Override
    public void resize(int w, int h) {
        bounds.set(0, 0, 30, 30);
        float width = bounds.width();
        float height = bounds.height();
        float halfw = width / 2;
        float halfh = height / 2;
        // Points go top, right, bottom, left. For the 30 box that is (15,0), (30,15), (15,30),
        // (0,15).
        starPath.moveTo(halfw, 0);
        starPath.lineTo(width, halfh);
        starPath.lineTo(halfw, height);
        starPath.lineTo(0, halfh);
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(starPath, paint);
    }

    @Override
    public void update() {

        currentState.update();
    }

    @Override
    public void onStop() {
        currentState.pause();
    }

    @Override
    public void onStart() {
        currentState.resume();
    }

    /**
     * Twinkle: alpha follows a 0..200 value on a linear interpolator over 3000 ms, with the last
     * start flag set to true.
     */
    class SpangleState extends StateRunner {
        SingleScroller alphaScroller;

        @Override
        void start() {
            // The scroller is created lazily and kept, so re-entering this state reuses it and
            // only restarts it.
            if (alphaScroller == null) {
                alphaScroller = new SingleScroller();
                alphaScroller.setInterpolator(new LinearInterpolator());
            }

            alphaScroller.start(0, 200, 3000, true);
        }

        @Override
        void pause() {
            alphaScroller.pause();
        }

        @Override
        void update() {

            // 0..200 mapped to a fade out and back in
            if (alphaScroller.compute()) {
                // Traced: current 0 gives alpha 1, current 100 gives 0 (fully faded), and current
                // 200 gives 1 again.
                float alpha = Math.abs(100 - alphaScroller.getCurrent()) / 100;
                setAlpha(alpha);
            }

        }

        @Override
        void resume() {
            alphaScroller.resume();
        }

        @Override
        void stop() {
            alphaScroller.stop();
        }

    }

    /**
     * Death animation: scale, alpha and position each run on their own scroller for 4000 ms, and
     * finished is set when the movement runs out.
     */
    class DieState extends StateRunner {

        SingleScroller alphaScroller;
        XYScroller scaleScroller;
        XYScroller moveScroller;
        DieState() {

        }

        @Override
        void start() {
            if (alphaScroller == null) {
                alphaScroller = new SingleScroller();
                alphaScroller.setInterpolator(new LinearInterpolator());
            }

            if (scaleScroller == null) {
                scaleScroller = new XYScroller();
                scaleScroller.setInterpolator(new LinearInterpolatorXy());
            }

            // Movement eases along a quadratic curve with control (0.66, 0) and end (1, 1), so
            // progress starts slowly and speeds up.
            if (moveScroller == null) {
                moveScroller = new XYScroller();
                BezillCurveXyInterpolator interpolatorXY = new BezillCurveXyInterpolator();

                interpolatorXY.addQuadCurve(0.66F, 0.0F, 1.0F, 1.0F);
                moveScroller.setInterpolator(interpolatorXY);
            }

            // The view's current scale is carried in hundredths, so 1.0 becomes 100. The negated
            // pair is passed as the second argument pair.
            int scaleX = (int) (ViewStarSprite.this.scaleX * 100);
            int scaleY = (int) (ViewStarSprite.this.scaleY * 100);
            scaleScroller.start(scaleX, scaleY, -scaleX, -scaleY, 4000);
            alphaScroller.start(100, -100, 4000);
            // Movement starts from the present position and is handed the fixed pair 300 and 500.
            moveScroller.start((int)positionX,(int) positionY, 300.0F, 500.0F, 4000);

        }

        @Override
        void pause() {
            scaleScroller.pause();
            alphaScroller.pause();
            moveScroller.pause();
        }

        @Override
        void update() {

            // Scale is read back from hundredths, so 100 becomes 1.0.
            if (scaleScroller.compute()) {
                float scaleX = scaleScroller.getCurrX() / 100.0F;
                float scaleY = scaleScroller.getCurrY() / 100.0F;
                setScaleX(scaleX);
                setScaleY(scaleY);
            }

            if (alphaScroller.compute()) {
                float alpha = alphaScroller.getCurrent() / 100;
                setAlpha(alpha);
            }

            // The move scroller decides completion. Once compute reports nothing left, finished is
            // raised on each further update.
            if (moveScroller.compute()) {
                setTranslationX(moveScroller.getCurrX());
                setTranslationY(moveScroller.getCurrY());
            } else {
                finished = true;
            }

        }

        @Override
        void resume() {
            alphaScroller.resume();
            moveScroller.resume();
            scaleScroller.resume();
        }

        @Override
        void stop() {
            scaleScroller.stop();
            alphaScroller.stop();
            moveScroller.stop();
        }
    }

    @Override
    protected void onDetach() {
        // Only the active runner holds running scrollers, so stopping it is enough on detach.
        currentState.stop();
    }

    @Override
    public void setBounds(RectF bounds) {
        // get absolute position
        int[] location = new int[2];
        getLocationInWindow(location);
        bounds.set(location[0], location[1], location[0] + getWidth(),
                location[1] + getHeight());
    }

    /**
     * This servant rejects every connecter.
     */
    @Override
    public boolean accepts(ISpriteConnecter connecter) {
        return false;
    }
}
