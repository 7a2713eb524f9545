/*
 * Turns touch input over a 3x3 grid of BasePoint circles into a digit pattern and draws the
 * connecting lines as the finger moves. onTouchEvent drives the work. DOWN picks the first circle.
 * Each MOVE either draws a loose line from the last circle to the finger or records a segment to a
 * newly entered circle, adding any skipped middle circle from pointMap. UP either compares the
 * pattern with the stored hash or hands it to the callback. segments, selectedIds, pattern and
 * lastPoint are shared across these events and are cleared together in clearStateRunnable, which
 * resetDelayed posts after a delay.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;

import com.ralsadex.ad.remoteconfig.cloud.utils.SignUtil;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.bean.DrawLineInfoBean;
import com.ralsadex.joylockscreen.utils.DeviceUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawlineEdit extends BaseDrawline {
    private Paint paint; //画笔
    /**
     * Keys put the smaller id first, as edgeFor builds them. Only the eight pairs entered in
     * intPoints have a middle point; any other pair looks up null and the two points are joined
     * directly.
     */
    private Map<String, BasePoint> pointMap; //key为两端点id（如"1,3"），value为两点之间的中间点
    /**
     * Each pair is stored in drawing order, first to second, and updateLines and showErrorLines
     * take the direction as second minus first.
     */
    private List<Pair<BasePoint, BasePoint>> segments;  //包含一个个小线段，这些构成一个完整的线段（可能有多个拐点），
    private List<Integer> selectedIds = new ArrayList<>();   //放置被选中的圆的id,id和序号是一致的

    public GestureDrawlineEdit(Context context, List<BasePoint> points,
            boolean startFromPassWordSet, String pwd, DrawlineCallBack callBack) {
        super(context, points, startFromPassWordSet, pwd, callBack);
        initPaint();
        segments = new ArrayList<>();
        // Runs after super(...) has been given the points list, because findPointById searches
        // that list by id.
        intPoints();
    }

    /**
     * Points are numbered row by row from 1. For example, 1 and 3 share the top row, so 2 lies
     * between them, and 1 and 9 are opposite corners, so 5 does.
     */
    private void intPoints() {
        pointMap = new HashMap<>();
        pointMap.put("1,3", findPointById(2));
        pointMap.put("1,7", findPointById(4));
        pointMap.put("1,9", findPointById(5));
        pointMap.put("2,8", findPointById(5));
        pointMap.put("3,7", findPointById(5));
        pointMap.put("3,9", findPointById(6));
        pointMap.put("4,6", findPointById(5));
        pointMap.put("7,9", findPointById(8));
    }

    private void initPaint() {
        // Stroke-only and 2dp wide. onTouchEvent sets the normal colour again on every event, and
        // showErrorLines switches it to the error colour.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 2f));
        paint.setColor(getResources().getColor(R.color.edit_line_normal_color));
        paint.setAntiAlias(true);
    }

    /**
     * Linear search; returns null when no point carries the id, and that null then goes straight
     * into pointMap.
     */
    private BasePoint findPointById(int pointId) {
        BasePoint ret = null;
        for (BasePoint point : points) {
            if (point.getId() == pointId) {
                ret = point;
                break;
            }
        }
        return ret;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) { //每当触发事件，都记录触摸点的坐标，并刷新整个View
        // While drawing is disabled the event is ignored and false is returned, for example from
        // ACTION_UP until clearStateRunnable enables drawing again.
        boolean result = false;
        if (isDrawEnable()) {
            paint.setColor(getResources().getColor(R.color.edit_line_normal_color));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    //记录拖动时间的当前圆心引用
                    lastPoint = findPointAt(touchX, touchY);
                    // A touch outside every circle leaves lastPoint null; the first circle later
                    // entered during MOVE then becomes the start.
                    if (lastPoint != null) {
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        // Each id adds one digit to pattern, so the pattern's length equals the
                        // number of circles selected.
                        pattern.append(lastPoint.getId());
                    }
                    invalidate();
                    // Called even when the touch missed every circle.
                    callback.onDown();
                    break;
                case MotionEvent.ACTION_MOVE: //手指滑动图案，添加线段；两个被选中点之间若有中间点（如1与3之间的2），一并连上
                    // Rebuilds lineInfos from the committed segments first, which also drops the
                    // previous loose line before a new one may be added below.
                    updateLines(false);
                    callback.onMove();
                    BasePoint point = findPointAt((int) event.getX(), (int) event.getY());
                    if (lastPoint == null && point == null) { // 在空白地方或者说是无效区域滑动，不画线直接返回
                        break;
                    }

                    //如果之前滑动中点是空（没有上一个点），而目前该点有效，则是新滑入点，刚入圈内时
                    if (lastPoint == null && point != null) {
                        // Starting from an empty area, the first circle the finger reaches becomes
                        // the start of the pattern.
                        lastPoint = point;
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        pattern.append(lastPoint.getId());
                    }

                    //手指现在到新点，需要连线
                    if (point == null || lastPoint.equals(point) || point.isLocked()) {
                        //新点不存在、仍在当前点或新点已锁定，以当前点为起点，触摸位置为终点连线
                        lineInfos.add(new DrawLineInfoBean(lastPoint.getX(), lastPoint.getY(), event.getX(), event.getY(), paint));
                    } else {

                        // Reaching the last point in the list only sets its state here; it is
                        // still joined below like any other point.
                        if (point.equals(points.get(points.size() - 1))) {
                            // 直接选中终端点
                            point.setState(1, 0, 0);
                            lastPoint.highlight();
                        }

                        // Example: moving from 1 to 3 gives middle point 2. If 2 is not yet in
                        // state 1, segments 1-2 and 2-3 are added and "23" is appended. If 2 was
                        // already selected, the else branch joins 1 to 3 directly and appends only
                        // "3".
                        BasePoint middleBas = edgeFor(lastPoint, point);
                        if (middleBas != null && 1 != middleBas.getState()) {
                            //两点之间有未被选中的中间点：经中间点连成两段
                            Pair<BasePoint, BasePoint> seg = new Pair<>(lastPoint, middleBas);
                            segments.add(seg);
                            pattern.append(middleBas.getId());

                            //中间点与新点连线
                            seg = new Pair<>(middleBas, point);
                            segments.add(seg);
                            pattern.append(point.getId());

                            // 点选中态
                            middleBas.setState(1, 0, 0);

                            middleBas.highlight();
                            selectedIds.add(middleBas.getId());

                            // The new point becomes lastPoint so the next MOVE measures from it.
                            lastPoint = point;
                            lastPoint.setState(1, 0, 0);
                            lastPoint.highlight();
                            selectedIds.add(lastPoint.getId());
                        } else {
                            //直接连到新点
                            Pair<BasePoint, BasePoint> seg = new Pair<>(lastPoint, point);
                            segments.add(seg);
                            pattern.append(point.getId());

                            selectedIds.add(point.getId());

                            lastPoint = point;
                            lastPoint.setState(1, 0, 0);

                            lastPoint.highlight();
                        }
                    }

                    invalidate(); //刷新看到效果
                    break;
                case MotionEvent.ACTION_UP:

                    // Disabled at once so no further touch changes the pattern until
                    // clearStateRunnable runs.
                    setDrawEnable(false);

                    if (secretType) {
                        //解锁时校验

                        String curPwd = pattern.toString();
                        //MD5
                        String pwd = SignUtil.md5(curPwd + SpUtils.getInitialTime(getContext()));
                        // The stored password is compared with the md5 of the digit string
                        // followed by the initial time from SpUtils, the same form
                        // GestureEditViewDot saves. A mismatch shorter than 4 digits goes to
                        // onPatternFinished rather than onWrong.
                        if (passWord.equals(pwd)) {//密码正确
                            callback.onMatch();
                        } else {
                            if (pattern.length() < 4) {//密码长度不够
                                callback.onPatternFinished(pattern.toString());
                            } else {
                                callback.onWrong();
                            }
                        }
                    } else {
                        //设置时：重绘已连线段并回调图案
                        updateLines(true);
                        // Clears only the final point's selected state; the other points keep
                        // theirs until the reset.
                        if (lastPoint != null) {
                            lastPoint.setState(0, 0, 0);
                        }
                        invalidate();
                        // In setting mode the raw digit string, not a hash, is passed to the
                        // callback.
                        callback.onPatternFinished(pattern.toString());
                    }

                    break;
            }
            // Any event that arrives while drawing is enabled is consumed, including action types
            // the switch does not handle.
            result = true;
        }
        return result;
    }

    @Override
    public void resetDelayed(long offsetTime, boolean isSetFailed) {
        //松开手指，重新设定线段（关联点）
        lineInfos.clear();  //把之前连接好的线给清理掉
        if (offsetTime > 0) {

            if (isSetFailed) {
                showErrorLines();  //改变颜色显示手势线段有错误
            }
            //松手后滑动区变为不可滑动
            setDrawEnable(false);
        }
        final clearStateRunnable stateRunnable = new clearStateRunnable();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(stateRunnable, offsetTime); //延时后恢复状态

        super.resetState();
    }

    /**
     * Putting the smaller id first makes 3 to 1 and 1 to 3 both find key "1,3". Pairs not in the
     * table, such as 1 and 8, return null.
     */
    private BasePoint edgeFor(BasePoint current, BasePoint end) {
        int currentId = current.getId();
        int endId = end.getId();
        String key = currentId < endId ? currentId + "," + endId : endId + "," + currentId;
        return pointMap.get(key);  //中间点
    }

    /**
     * 记录有效滑动线段信息
     *
     * @param isLastLine 为true时立即重绘
     */
    private void updateLines(boolean isLastLine) {
        //根据每段的方向生成线段信息，两端点重合时不生成
        lineInfos.clear();
        // Each of the eight direction branches adds the same first-to-second line, so every
        // segment whose ends differ yields one line. A segment with deltaX and deltaY both zero
        // matches no branch and adds nothing.
        for (int i = 0; i < segments.size(); i++) {
            int deltaX = segments.get(i).second.getX() - segments.get(i).first.getX();
            int deltaY = segments.get(i).second.getY() - segments.get(i).first.getY();

            if (deltaY == 0 && deltaX > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaY == 0 && deltaX < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX == 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX == 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX > 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX > 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX < 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX < 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            }
        }
        // The MOVE handler passes false because it adds its loose line and invalidates on its own
        // afterwards.
        if (isLastLine) {
            invalidate();
        }
    }

    /**
     * 手势密码设置时的校验方式，画错的线用错误颜色显示
     */
    private void showErrorLines() {
        // The colour is set before the lines are rebuilt, so the lines added below use the error
        // colour.
        paint.setColor(getResources().getColor(R.color.edit_line_error_color));
        //判断是否进行了绘制
        if (segments.size() == 0 && lastPoint != null) { //未绘制线段，但是down事件的点不为空，仍显示error
            lastPoint.setState(2, 0, 0);
        }
        // lineInfos is not cleared here; resetDelayed clears it just before calling this.
        for (int i = 0; i < segments.size(); i++) {
            int deltaX = segments.get(i).second.getX() - segments.get(i).first.getX();
            int deltaY = segments.get(i).second.getY() - segments.get(i).first.getY();
            if (i == segments.size() - 1) { //最后一段的终点不带方向
                // Example: for segments 1-2 and 2-3, the first pass gives 1 and 2 state 2 with the
                // direction of 1-2. The last pass then gives 3 state 2 with no direction and sets
                // 2 again with the direction of 2-3.
                segments.get(i).second.setState(2, 0, 0);
                segments.get(i).first.setState(2, deltaX, deltaY);
            } else {
                segments.get(i).first.setState(2, deltaX, deltaY);
                segments.get(i).second.setState(2, deltaX, deltaY);
            }
            if (deltaY == 0 && deltaX > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaY == 0 && deltaX < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX == 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX == 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX > 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX > 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX < 0 && deltaY > 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            } else if (deltaX < 0 && deltaY < 0) {
                lineInfos.add(new DrawLineInfoBean(segments.get(i).first.getX(), segments.get(i).first.getY(),
                        segments.get(i).second.getX(), segments.get(i).second.getY(), paint));
            }
        }
        invalidate();
    }

    /**
     * Returns the view to its starting state: empties pattern, segments and selection, redraws
     * without lines, resets every point to state 0 and enables drawing again.
     */
    final class clearStateRunnable implements Runnable {

        @Override
        public void run() {
            //恢复 状态，清除线段，清除小点状态，清除密码
            pattern = new StringBuilder();
            segments.clear();
            selectedIds.clear();
            lastPoint = null;
            // Runs after segments.clear(), so lineInfos comes out empty and the redraw shows no
            // lines.
            updateLines(true);
            for (BasePoint point : points) {
                point.setState(0, 0, 0);
                point.reset();
            }
            invalidate();

            setDrawEnable(true); //滑动区域还原成可滑动
        }
    }
}
