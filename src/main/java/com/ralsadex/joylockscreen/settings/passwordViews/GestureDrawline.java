/*
 * Reads a pattern gesture over a list of points and turns it into the pattern string and the line
 * segments that show it. A press or move marks the point under the finger, appends its id to the
 * pattern builder and records a segment in linkedPairs, inserting any point that lies between two
 * ids listed in pointLinkMap. buildLineInfos then converts linkedPairs into the lineInfos list. On
 * release the pattern is either hashed and checked against passWord or handed to the callback as a
 * new pattern. resetDelayed can paint the path red, then posts clearStateRunnable, which clears
 * all gesture state and re-enables drawing.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.bean.DrawLineInfoBean;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawline extends BaseDrawline {

    private String prefix = "XDJ";
    /**
     * 将所有选中的连线放到此集合中
     */
    private List<Pair<BasePoint, BasePoint>> linkedPairs;
    /**
     * 连接点的映射
     */
    private Map<String, BasePoint> pointLinkMap;
    /**
     * Single stroke paint used for every DrawLineInfoBean built here; showErrorLines switches it
     * to red and each handled touch event sets it back to green.
     */
    private Paint paint;
    //存放所有选中的点
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * initLinkMap reads points through findPointById, so it has to run after the super
     * constructor.
     */
    public GestureDrawline(Context context, List<BasePoint> points, boolean secretType,
                           String passWord, DrawlineCallBack lineCallBack) {
        super(context, points, secretType, passWord, lineCallBack);

        initPaint();
        linkedPairs = new ArrayList<Pair<BasePoint, BasePoint>>();
        initLinkMap();
    }


    /**
     * Stroke-only, anti-aliased paint whose 2 dp width is converted to pixels by DeviceUtil.dp2px,
     * so the width scales with screen density.
     */
    private void initPaint() {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 2.0F));
        paint.setColor(getResources().getColor(R.color.gestureline_green));
        paint.setAntiAlias(true);
    }

    /**
     * Maps each pair of ids with another point directly between them to that middle point. The key
     * is the smaller id, a comma, then the larger, the same form findLinkPoint builds; "1,9" and
     * "3,7" both map to id 5. If no point has the looked-up id the value is null, and that pair is
     * joined directly.
     */
    private void initLinkMap() {
        pointLinkMap = new HashMap<String, BasePoint>();
        pointLinkMap.put("1,3", findPointById(2));
        pointLinkMap.put("1,7", findPointById(4));
        pointLinkMap.put("1,9", findPointById(5));
        pointLinkMap.put("2,8", findPointById(5));
        pointLinkMap.put("3,7", findPointById(5));
        pointLinkMap.put("3,9", findPointById(6));
        pointLinkMap.put("4,6", findPointById(5));
        pointLinkMap.put("7,9", findPointById(8));
    }

    /**
     * Linear scan returning the first point with a matching id, or null when none has it.
     */
    private BasePoint findPointById(int id) {
        for (BasePoint point : points) {
            if (point.getId() == id) {
                return point;
            }
        }
        return null;
    }

    /**
     * 触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requested on every ACTION_DOWN, even while drawing is disabled, so a parent cannot
        // intercept the rest of the gesture.
        ViewParent parent = getParent();
        if (event.getAction() == MotionEvent.ACTION_DOWN && null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        if (isDrawEnable()) {
            paint.setColor(getResources().getColor(R.color.gestureline_green));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press outside every point leaves lastPoint null; the first point crossed
                    // during ACTION_MOVE then becomes the start.
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    lastPoint = findPointAt(touchX, touchY);
                    if (lastPoint != null) {
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        pattern.append(lastPoint.getId());
                    }
                    invalidate();
                    callback.onDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Rebuilding from linkedPairs first drops the temporary finger segment added
                    // on the previous move, so only the newest one remains.
                    buildLineInfos();
                    callback.onMove();
                    BasePoint currentPoint = findPointAt((int) event.getX(), (int) event.getY());
                    // Finger is between points and no start point exists yet, so there is nothing
                    // to draw.
                    if (lastPoint == null && currentPoint == null) {
                        break;
                    }
                    if (lastPoint == null && currentPoint != null) {
                        lastPoint = currentPoint;
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        pattern.append(lastPoint.getId());
                    }
                    // lastPoint is non-null here: the both-null case broke out above, and a null
                    // lastPoint was just replaced by currentPoint. Only a point that differs from
                    // the last one and is not locked counts as newly reached.
                    if (currentPoint != null && !lastPoint.equals(currentPoint) && !currentPoint.isLocked()) {
                        if (currentPoint.equals(points.get(points.size() - 1))) {
                            currentPoint.setState(1, 0, 0);
                            lastPoint.highlight();
                        }
                        // Example: going from id 1 to id 3 looks up "1,3" and gets id 2; if 2 is
                        // not in state 1, segments 1-2 and 2-3 are stored and "23" is appended, so
                        // the skipped middle point joins the pattern.
                        BasePoint linkPoint = findLinkPoint(lastPoint, currentPoint);
                        if (linkPoint != null && 1 != linkPoint.getState()) {
                            Pair<BasePoint, BasePoint> firstLine = new Pair<>(lastPoint, linkPoint);
                            linkedPairs.add(firstLine);
                            pattern.append(linkPoint.getId());

                            Pair<BasePoint, BasePoint> secondLine = new Pair<>(linkPoint, currentPoint);
                            linkedPairs.add(secondLine);
                            pattern.append(currentPoint.getId());

                            linkPoint.setState(1, 0, 0);
                            linkPoint.highlight();
                            selectedIds.add(linkPoint.getId());
                            selectedIds.add(currentPoint.getId());
                            lastPoint = currentPoint;
                            lastPoint.setState(1, 0, 0);
                            lastPoint.highlight();
                        } else {
                            Pair<BasePoint, BasePoint> line = new Pair<>(lastPoint, currentPoint);
                            linkedPairs.add(line);
                            pattern.append(currentPoint.getId());
                            selectedIds.add(currentPoint.getId());
                            lastPoint = currentPoint;
                            lastPoint.setState(1, 0, 0);
                            lastPoint.highlight();
                        }
                    } else {
                        // Finger is not on a new point: add a temporary segment from the last
                        // point's coordinates to the finger, which the next buildLineInfos call
                        // discards.
                        DrawLineInfoBean info = new DrawLineInfoBean(lastPoint.getX(),
                                lastPoint.getY(), event.getX(), event.getY(), paint);
                        lineInfos.add(info);
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Drawing stays off after release until clearStateRunnable runs, so nothing
                    // more is added to the finished pattern.
                    this.setDrawEnable(false);
                    if (secretType) {
                        // In verify mode passWord holds a hash: SignUtil.md5 of the pattern
                        // followed by the initial time from SpUtils, compared as strings.
                        String input = SignUtil.md5(pattern.toString() + SpUtils.getInitialTime(getContext()));
                        if (passWord.equals(input)) {
                            callback.onMatch();
                        } else {
                            // A non-matching pattern shorter than four characters is reported as
                            // finished, not wrong: "123" goes to onPatternFinished, "1235" to
                            // onWrong.
                            if (pattern.length() < 4) { // 限制连接最小点数为4
                                callback.onPatternFinished(pattern.toString());
                            } else {
                                callback.onWrong();
                            }
                        }
                    } else {
                        // Setup mode: the rebuild removes the temporary finger segment and the
                        // final point returns to state 0 before the pattern is reported.
                        buildLineInfos();
                        if (lastPoint != null) {
                            lastPoint.setState(0, 0, 0); // 设置默认状态
                        }
                        invalidate();
                        callback.onPatternFinished(pattern.toString());
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns true even while drawing is disabled, so this view consumes every touch event.
        return true;
    }

    @Override
    public void resetDelayed(long delayTime, boolean showError) {
        lineInfos.clear();
        if (delayTime > 0) {
            if (showError) {
                showErrorLines();
            }
            this.setDrawEnable(false);
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new clearStateRunnable(), delayTime);
        super.resetState();
    }


    /**
     * Restores the idle state: empty pattern, no segments, selected ids or start point, every
     * point reset, drawing enabled. buildLineInfos runs after linkedPairs is cleared, so lineInfos
     * ends up empty.
     */
    final class clearStateRunnable implements Runnable {

        @Override
        public void run() {
            pattern = new StringBuilder();
            linkedPairs.clear();
            selectedIds.clear();
            lastPoint = null;
            buildLineInfos();
            for (BasePoint point : points) {
                point.setState(0, 0, 0);
                point.reset();
            }
            invalidate();
            setDrawEnable(true);
        }
    }

    /**
     * 获取连线的中间点
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     * @return 中间点  如果不存在中间点 则返回null
     */
    private BasePoint findLinkPoint(BasePoint startPoint, BasePoint endPoint) {
        // The key ignores direction: from 9 to 1, sId 9 exceeds eId 1, so the key is "1,9" and the
        // point with id 5 is returned.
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
     * 构建连线信息
     */
    private void buildLineInfos() {
        // Rebuilds lineInfos from scratch with one segment per pair. Every direction branch adds
        // offsets of 0, so each segment runs from the first point's coordinates to the second's; a
        // pair with disX and disY both 0 matches no branch and gets no segment.
        lineInfos.clear();
        for (int i = 0; i < linkedPairs.size(); i++) {
            int disX = linkedPairs.get(i).second.getX() - linkedPairs.get(i).first.getX();
            int disY = linkedPairs.get(i).second.getY() - linkedPairs.get(i).first.getY();
            if (disY == 0 && disX > 0) { // 正右
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX() + 0,
                        linkedPairs.get(i).first.getY(), linkedPairs.get(i).second.getX() - 0,
                        linkedPairs.get(i).second.getY(), paint);
                lineInfos.add(info);
            } else if (disY == 0 && disX < 0) { // 正左
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX() - 0,
                        linkedPairs.get(i).first.getY(), linkedPairs.get(i).second.getX() + 0,
                        linkedPairs.get(i).second.getY(), paint);
                lineInfos.add(info);
            } else if (disX == 0 && disY > 0) { // 正下
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX(),
                        linkedPairs.get(i).first.getY() + 0, linkedPairs.get(i).second.getX(),
                        linkedPairs.get(i).second.getY() - 0, paint);
                lineInfos.add(info);
            } else if (disX == 0 && disY < 0) { // 正上
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX(),
                        linkedPairs.get(i).first.getY() - 0, linkedPairs.get(i).second.getX(),
                        linkedPairs.get(i).second.getY() + 0, paint);
                lineInfos.add(info);
            } else if (disX > 0 && disY > 0) { // 右下
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() + (float) (0),
                        linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0),
                        linkedPairs.get(i).second.getY() - (float) (0), paint);
                lineInfos.add(info);
            } else if (disX > 0 && disY < 0) { // 右上
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() + (float) (0),
                        linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0),
                        linkedPairs.get(i).second.getY() + (float) (0), paint);
                lineInfos.add(info);
            } else if (disX < 0 && disY > 0) { // 左下
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() - (float) (0),
                        linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0),
                        linkedPairs.get(i).second.getY() - (float) (0), paint);
                lineInfos.add(info);
            } else if (disX < 0 && disY < 0) { // 左上
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() - (float) (0),
                        linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0),
                        linkedPairs.get(i).second.getY() + (float) (0), paint);
                lineInfos.add(info);
            }
        }
    }

    /**
     * 显示错误的连线
     */
    private void showErrorLines() {
        // Appends one red segment per pair to lineInfos and puts each point into state 2 with the
        // direction (disX, disY) of its segment.
        paint.setColor(getResources().getColor(R.color.gestureline_red));
        // A single touched point with no segments still gets the error state.
        if (linkedPairs.size() == 0 && lastPoint != null) {
            lastPoint.setState(2, 0, 0);
        }
        for (int i = 0; i < linkedPairs.size(); i++) {
            int disX = linkedPairs.get(i).second.getX() - linkedPairs.get(i).first.getX();
            int disY = linkedPairs.get(i).second.getY() - linkedPairs.get(i).first.getY();
            // The last pair's end point has no outgoing segment, so it gets offsets 0,0; a point
            // shared by two pairs keeps the later pair's direction, since that call runs last.
            if (i == linkedPairs.size() - 1) {
                linkedPairs.get(i).second.setState(2, 0, 0);
                linkedPairs.get(i).first.setState(2, disX, disY);
            } else {
                linkedPairs.get(i).first.setState(2, disX, disY);
                linkedPairs.get(i).second.setState(2, disX, disY);
            }

            if (disY == 0 && disX > 0) { // 正右
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX() + 0,
                        linkedPairs.get(i).first.getY(), linkedPairs.get(i).second.getX() - 0,
                        linkedPairs.get(i).second.getY(), paint);
                lineInfos.add(info);
            } else if (disY == 0 && disX < 0) { // 正左
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX() - 0,
                        linkedPairs.get(i).first.getY(), linkedPairs.get(i).second.getX() + 0,
                        linkedPairs.get(i).second.getY(), paint);
                lineInfos.add(info);
            } else if (disX == 0 && disY > 0) { // 正下
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX(),
                        linkedPairs.get(i).first.getY() + 0, linkedPairs.get(i).second.getX(),
                        linkedPairs.get(i).second.getY() - 0, paint);
                lineInfos.add(info);
            } else if (disX == 0 && disY < 0) { // 正上
                DrawLineInfoBean info = new DrawLineInfoBean(linkedPairs.get(i).first.getX(),
                        linkedPairs.get(i).first.getY() - 0, linkedPairs.get(i).second.getX(),
                        linkedPairs.get(i).second.getY() + 0, paint);
                lineInfos.add(info);
            } else if (disX > 0 && disY > 0) { // 右下
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() + (float) (0),
                        linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0),
                        linkedPairs.get(i).second.getY() - (float) (0), paint);
                lineInfos.add(info);
            } else if (disX > 0 && disY < 0) { // 右上
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() + (float) (0),
                        linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() - (float) (0),
                        linkedPairs.get(i).second.getY() + (float) (0), paint);
                lineInfos.add(info);
            } else if (disX < 0 && disY > 0) { // 左下
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() - (float) (0),
                        linkedPairs.get(i).first.getY() + (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0),
                        linkedPairs.get(i).second.getY() - (float) (0), paint);
                lineInfos.add(info);
            } else if (disX < 0 && disY < 0) { // 左上
                DrawLineInfoBean info = new DrawLineInfoBean(
                        linkedPairs.get(i).first.getX() - (float) (0),
                        linkedPairs.get(i).first.getY() - (float) (0),
                        linkedPairs.get(i).second.getX() + (float) (0),
                        linkedPairs.get(i).second.getY() + (float) (0), paint);
                lineInfos.add(info);
            }
        }
        // The red path stays until the delayed clear posted by resetDelayed.
        invalidate();

    }

}
