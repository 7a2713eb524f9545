/*
 * Reads a pattern gesture over a list of points and draws the path into an offscreen bitmap. Touch
 * handling appends point ids to pattern, collects segments in linkedPairs and looks up skipped
 * middle points in pointLinkMap. redrawLines wipes the bitmap and repaints every segment, while
 * onDraw only copies the bitmap to the screen. Release either checks the hashed pattern against
 * passWord in verify mode or reports it through GestureCallBack. drawEnabled gates all input:
 * release turns it off, and setDrawEnable or clearStateRunnable turns it back on.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.List;
import java.util.Map;

public class GestureDrawlineDot extends View {
    // 位图
    private Bitmap cacheBitmap;
    // 画笔
    private Paint paint;
    // 画布
    private Canvas canvas;
    private int touchX, touchY;
    // 记录选中的圆点的 id
    private StringBuilder pattern = null;
    // 所有点的集合
    private List<GesturePoint> points;
    // 连线集合
    private List<Pair<GesturePoint, GesturePoint>> linkedPairs;
    // 连接点的映射
    private Map<String, GesturePoint> pointLinkMap;
    // 最近的一次选中的点
    private GesturePoint lastPoint;
    // 本次是否可以划线
    private boolean drawEnabled;
    private boolean verifyMode;
    private GestureCallBack callback;
    private String passWord;

    public GestureDrawlineDot(Context context) {
        super(context);
    }

    /**
     * Only copies cacheBitmap; lines are drawn through the canvas field in redrawLines and the
     * move handler, not on the canvas passed in here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While drawing is disabled this returns false and leaves the event to other views; once
        // enabled, every event is consumed.
        if (drawEnabled) {
            paint.setColor(getResources().getColor(R.color.gestureline_green));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    lastPoint = findPointAt(touchX, touchY);
                    if (lastPoint != null) {
                        lastPoint.setState(1, 0, 0);
                        pattern.append(lastPoint.getId());
                    }
                    invalidate();
                    callback.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Wiping and repainting from linkedPairs on each move erases the finger line
                    // drawn on the previous move.
                    redrawLines();
                    callback.onTouchMove();
                    //否则认为滑动的
                    GesturePoint currentPoint = findPointAt((int) event.getX(), (int) event.getY());
                    //连线的起始点为空
                    if (lastPoint == null && currentPoint == null) {
                        return true;
                    } else if (lastPoint == null && currentPoint != null && currentPoint.getState() != 1) {
                        lastPoint = currentPoint;
                        lastPoint.setState(1, 0, 0);
                        pattern.append(lastPoint.getId());
                    }
                    //手指经过了一个新的点
                    if (currentPoint != null && !lastPoint.equals(currentPoint)
                            && 1 != currentPoint.getState()) {
                        int offsetX = currentPoint.getX() - lastPoint.getX();
                        int offsetY = currentPoint.getY() - lastPoint.getY();
                        lastPoint.setState(1, offsetX, offsetY);
                        //最后一个点设置状态
                        if (currentPoint.equals(points.get(points.size() - 1))) {
                            currentPoint.setState(1, 0, 0);
                        }
                        //中间有连接点的情况
                        GesturePoint linkPoint = findLinkPoint(lastPoint, currentPoint);
                        if (linkPoint != null && 1 != linkPoint.getState()) {
                            //当前点到连接点的线
                            Pair<GesturePoint, GesturePoint> firstLine = new Pair<>(lastPoint, linkPoint);
                            linkedPairs.add(firstLine);
                            pattern.append(linkPoint.getId());
                            //链接点到结束点的线
                            Pair<GesturePoint, GesturePoint> secondLine = new Pair<>(linkPoint, currentPoint);
                            linkedPairs.add(secondLine);
                            pattern.append(currentPoint.getId());

                            linkPoint.setState(1, 0, 0);
                            lastPoint = currentPoint;
                        } else {
                            Pair<GesturePoint, GesturePoint> line = new Pair<>(lastPoint, currentPoint);
                            linkedPairs.add(line);
                            pattern.append(currentPoint.getId());
                            lastPoint = currentPoint;
                        }
                    } else {
                        //绘制上一个点和当前点到线
                        canvas.drawLine(lastPoint.getX(), lastPoint.getY(), event.getX(), event.getY(), paint);
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Input stays off until drawEnabled is turned back on, so the finished pattern
                    // cannot grow.
                    drawEnabled = false;
                    if (verifyMode) {
                        // passWord must be SignUtil.md5 of the pattern digits followed by the
                        // initial time from SpUtils for this to match.
                        String input = SignUtil.md5(pattern.toString() + SpUtils.getInitialTime(getContext()));
                        if (passWord.equals(input)) {
                            callback.onPasswordVerified();
                        } else {
                            // A wrong pattern under four characters is reported as complete, e.g.
                            // "123", while "1235" goes to onPasswordWrong.
                            if (pattern.length() < 4) {// 限制连接最小点数为4
                                callback.onPatternComplete(pattern.toString());
                            } else {
                                callback.onPasswordWrong();
                            }
                        }
                    } else {
                        // Setup mode: the redraw drops the finger line and the final point returns
                        // to state 0 before the pattern is reported.
                        redrawLines();
                        if (lastPoint != null) {
                            lastPoint.setState(0, 0, 0); // 设置默认状态
                        }
                        invalidate();
                        callback.onPatternComplete(pattern.toString());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Empties the pattern and segments, wipes the bitmap through redrawLines with nothing left to
     * draw, returns every point to state 0 and re-enables input. lastPoint is not cleared, but the
     * next ACTION_DOWN overwrites it.
     */
    final class clearStateRunnable implements Runnable {

        @Override
        public void run() {
            // 清除旧图案
            pattern = new StringBuilder();
            linkedPairs.clear();
            redrawLines();
            for (GesturePoint point : points) {
                point.setState(0, 0, 0);
            }
            invalidate();
            drawEnabled = true;
        }
    }

    /**
     * 通过坐标判断是否选中元素
     */
    private GesturePoint findPointAt(int x, int y) {
        // Bounds are half-open: a point with left 100 and right 200 matches x from 100 to 199, so
        // x of 200 misses it. The first match in list order wins, and null comes back when none
        // matches.
        for (GesturePoint point : points) {
            int left = point.getLeft();
            int right = point.getRight();
            if (x >= left && x < right) {
                int top = point.getTop();
                int bottom = point.getBottom();
                if (y >= top && y < bottom) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * 获取连线的中间点
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     * @return 中间点  如果不存在中间点 则返回null
     */
    private GesturePoint findLinkPoint(GesturePoint startPoint, GesturePoint endPoint) {
        // The key is smaller id, comma, larger id, so 3 to 1 and 1 to 3 both look up "1,3".
        int sId = startPoint.getId();
        int eId = endPoint.getId();
        String key;
        if (sId < eId) {
            key = sId + "," + eId;
        } else {
            key = eId + "," + sId;
        }
        return pointLinkMap.get(key);
    }

    /**
     * 重新绘制线
     */
    private void redrawLines() {
        // 清空画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 画线
        for (int i = 0; i < linkedPairs.size(); i++) {
            // Every direction branch below adds offsets of 0, so each segment is drawn between the
            // two points' coordinates; a zero-length pair matches no branch and draws nothing.
            int disX = linkedPairs.get(i).second.getX() - linkedPairs.get(i).first.getX();
            int disY = linkedPairs.get(i).second.getY() - linkedPairs.get(i).first.getY();
            // Each pair's start gets state 0 with the segment's direction and its end gets state
            // 1. Because the next pair then sets that shared point back to 0, only the last pair's
            // end stays in state 1, with offsets 0,0.
            if (i == linkedPairs.size() - 1) {
                linkedPairs.get(i).first.setState(0, disX, disY);
                linkedPairs.get(i).second.setState(1, 0, 0);
            } else {
                linkedPairs.get(i).first.setState(0, disX, disY);
                linkedPairs.get(i).second.setState(1, disX, disY);
            }
            if (disY == 0 && disX > 0) { // 正右
                canvas.drawLine(linkedPairs.get(i).first.getX() + 0, linkedPairs.get(i).first.getY(),
                        linkedPairs.get(i).second.getX() - 0, linkedPairs.get(i).second.getY(), paint);
            } else if (disY == 0 && disX < 0) { // 正左
                canvas.drawLine(linkedPairs.get(i).first.getX() - 0, linkedPairs.get(i).first.getY(),
                        linkedPairs.get(i).second.getX() + 0, linkedPairs.get(i).second.getY(), paint);
            } else if (disX == 0 && disY > 0) { // 正下
                canvas.drawLine(linkedPairs.get(i).first.getX(), linkedPairs.get(i).first.getY() + 0,
                        linkedPairs.get(i).second.getX(), linkedPairs.get(i).second.getY() - 0, paint);
            } else if (disX == 0 && disY < 0) { // 正上
                canvas.drawLine(linkedPairs.get(i).first.getX(), linkedPairs.get(i).first.getY() - 0,
                        linkedPairs.get(i).second.getX(), linkedPairs.get(i).second.getY() + 0, paint);
            } else if (disX > 0 && disY > 0) { // 右下
                canvas.drawLine(linkedPairs.get(i).first.getX() + (float) (0), linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0), linkedPairs.get(i).second.getY() - (float) (0),
                        paint);
            } else if (disX > 0 && disY < 0) { // 右上
                canvas.drawLine(linkedPairs.get(i).first.getX() + (float) (0), linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0), linkedPairs.get(i).second.getY() + (float) (0),
                        paint);
            } else if (disX < 0 && disY > 0) { // 左下
                canvas.drawLine(linkedPairs.get(i).first.getX() - (float) (0), linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0), linkedPairs.get(i).second.getY() - (float) (0),
                        paint);
            } else if (disX < 0 && disY < 0) { // 左上
                canvas.drawLine(linkedPairs.get(i).first.getX() - (float) (0), linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0), linkedPairs.get(i).second.getY() + (float) (0),
                        paint);
            }
        }
    }

    /**
     * 设置是否可以绘制
     */
    public void setDrawEnable(boolean enable) {
        drawEnabled = enable;
    }

    /**
     * onTouchDown and onTouchMove fire on every handled down and move event. onPasswordVerified
     * and onPasswordWrong fire only in verify mode. onPatternComplete fires after a setup gesture
     * or after a failed verify shorter than four characters.
     */
    public interface GestureCallBack {
        void onTouchDown();

        void onTouchMove();

        /**
         * 触摸抬起时返回绘制的手势
         *
         * @param str 当前监听到的触控点
         */
        void onPatternComplete(String str);

        void onPasswordWrong();

        void onPasswordVerified();
    }

    public String getPassWord() {
        return passWord;
    }

    /**
     * Holds the hash compared in verify mode; it must be non-null by then, since equals is called
     * on it.
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
