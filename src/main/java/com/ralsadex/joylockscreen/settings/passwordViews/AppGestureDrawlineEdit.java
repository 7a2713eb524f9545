/*
 * Draws and records a gesture on the 3x3 grid while a pattern is being set. onTouchEvent selects
 * the point under the finger and inserts any skipped midpoint found in pointsByKey. It stores each
 * segment in linePairs and appends the ids to pattern, and lineInfos is rebuilt from linePairs on
 * each move. On lift the result goes to the callback and drawing is disabled. resetDelayed can
 * first redraw the segments in the error color; clearStateRunnable then clears all gesture state
 * and enables drawing again.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.settings.bean.DrawLineInfoBean;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app 密码设置时的连接线控件
 */
public class AppGestureDrawlineEdit extends BaseDrawline {

    private Paint paint;

    /**
     * Committed segments in drawing order, each from one selected point to the next.
     * rebuildLineInfos and markErrorLines turn them into lineInfos, and clearStateRunnable empties
     * the list.
     */
    private List<Pair<BasePoint, BasePoint>> linePairs;

    /**
     * Ids in the order they were selected, kept in step with pattern and cleared only by
     * clearStateRunnable.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Maps a "smaller,larger" id key to the point lying midway between two grid points numbered 1
     * to 9 row by row. For example, "1,9" maps to point 5.
     */
    private Map<String, BasePoint> pointsByKey;

    public AppGestureDrawlineEdit(Context context, List<BasePoint> pionts, boolean drawlineEnables,
                                  String password, BaseDrawline.DrawlineCallBack callBack){
        super(context, pionts, drawlineEnables, password, callBack);
        initPaint();
        linePairs = new ArrayList<Pair<BasePoint, BasePoint>>();
        // Must run after super so that points is already filled. An id that isn't found stores
        // null, which findLinkPoint then treats the same as no midpoint.
        initPointMap();
    }

    /**
     * A 2 dp anti-aliased stroke in the normal line color. markErrorLines switches it to the error
     * color, and onTouchEvent switches it back at the start of each handled event.
     */
    private void initPaint() {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtil.dp2px(getContext(), 2.0f));
        paint.setColor(getResources().getColor(R.color.edit_line_normal_color));
        paint.setAntiAlias(true);
    }

    // 两个端点连线时会经过的中间点
    private void initPointMap(){
        pointsByKey = new HashMap<>();
        pointsByKey.put("1,3", findPointById(2));
        pointsByKey.put("1,7", findPointById(4));
        pointsByKey.put("1,9", findPointById(5));
        pointsByKey.put("2,8", findPointById(5));
        pointsByKey.put("3,7", findPointById(5));
        pointsByKey.put("3,9", findPointById(6));
        pointsByKey.put("4,6", findPointById(5));
        pointsByKey.put("7,9", findPointById(8));
    }

    /**
     * Linear scan of points that returns the first point with the id, or null when none matches.
     */
    private BasePoint findPointById(int id){
        BasePoint result = null;
        for(BasePoint point : points){
            if(point.getId() == id){
                result = point;
                break;
            }
        }

        return  result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false while drawing is disabled, so the touch isn't consumed. ACTION_UP disables
        // drawing and only clearStateRunnable, posted by resetDelayed, enables it again. Every
        // finished gesture therefore needs a resetDelayed call before the next gesture can start.
        if(isDrawEnable()){
            // Restores the normal color that markErrorLines may have left on the shared paint.
            paint.setColor(getResources().getColor(R.color.edit_line_normal_color));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // 判断落点
                    lastPoint = findPointAt(touchX, touchY);

                    // A down that lands outside every point selects nothing; the first point is
                    // then picked up on a later move.
                    if (null != lastPoint) {
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        pattern.append(lastPoint.getId());
                    }
                    invalidate();
                    // onDown fires even when the touch missed every point.
                    callback.onDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Rebuilds only the committed segments, without invalidating, so each move
                    // frame shows them plus one fresh rubber-band line added below.
                    rebuildLineInfos(false);

                    callback.onMove();
                    BasePoint moved = findPointAt((int) event.getX(), (int) event.getY());
                    // Nothing has been selected and the finger is over no point, so the event is
                    // consumed and nothing is drawn.
                    if(lastPoint == null && moved == null){
                        // 无任何操作
                        return  true;
                    }

                    if(lastPoint == null && moved != null){
                        // 起始点
                        lastPoint = moved;
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                        selectedIds.add(lastPoint.getId());
                        pattern.append(lastPoint.getId());
                    }

                    // This branch covers a finger between points, still on the last point, or on a
                    // locked point; it only adds a rubber-band line from the last point to the
                    // finger. Right after a start point is taken, moved equals lastPoint, so this
                    // branch applies.
                    if(moved == null || lastPoint.equals(moved) || moved.isLocked()){
                        lineInfos.add(new DrawLineInfoBean(lastPoint.getX(), lastPoint.getY(),
                                event.getX(), event.getY(),paint));
                        invalidate();
                        break;
                    }

                    if(moved.equals(points.get(points.size()-1))){
                        moved.setState(1, 0, 0);
                        lastPoint.highlight();
                    }

                    // When the two points have a midpoint that doesn't have state 1 (the state set
                    // on every point selected here), the midpoint is added first. Example: moving
                    // from 1 to 3 with 2 unselected gives pairs (1,2) and (2,3) and appends "23".
                    // If 2 is already selected, there is one pair (1,3) and only "3" is appended.
                    BasePoint link = findLinkPoint(lastPoint, moved);
                    if((link != null) && (1 != link.getState())){
                        Pair<BasePoint, BasePoint> pair1 = new Pair<>(lastPoint, link);
                        linePairs.add(pair1);
                        pattern.append(link.getId());

                        Pair<BasePoint, BasePoint> pair2 = new Pair<>(link, moved);
                        linePairs.add(pair2);
                        pattern.append(moved.getId());
                        link.setState(1, 0, 0);
                        link.highlight();
                        selectedIds.add(link.getId());
                        selectedIds.add(moved.getId());
                        lastPoint = moved;
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                    }else{
                        // 存储连接线点信息(构成了一条可显示的连接线)
                        Pair<BasePoint, BasePoint> pair = new Pair<>(lastPoint, moved);
                        linePairs.add(pair);
                        pattern.append(moved.getId());
                        selectedIds.add(moved.getId());
                        lastPoint = moved;
                        lastPoint.setState(1, 0, 0);
                        lastPoint.highlight();
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // From here on, touches are ignored until clearStateRunnable re-enables
                    // drawing.
                    setDrawEnable(false);
                    // In check mode, an exact match succeeds. A mismatch shorter than 4 digits
                    // goes to onPatternFinished rather than onWrong.
                    if(secretType){
                        String psd = pattern.toString();
                        if(passWord.equals(psd)){
                            // 匹配成功
                            callback.onMatch();
                        }else{
                            if(pattern.length() < 4){   // 少于4个点
                                callback.onPatternFinished(pattern.toString());
                            }else{                  // 匹配失败
                                callback.onWrong();
                            }
                        }
                    }else{
                        // Final redraw of the committed segments only, which drops the rubber-band
                        // line.
                        rebuildLineInfos(true);
                        // 若非空，抬起手指时，该点重置为未选中状态
                        if (null != lastPoint) {
                            lastPoint.setState(0, 0, 0);
                        }
                        invalidate();
                        // 密码到此输出
                        callback.onPatternFinished(pattern.toString());
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void resetDelayed(long delay, boolean needTag) {
        // Clears the drawn lines at once. With a positive delay, needTag rebuilds the lines in the
        // error color, and drawing stays disabled until clearStateRunnable runs delay milliseconds
        // later. A zero delay skips the error marking but still posts the reset asynchronously.
        lineInfos.clear();

        if(0 < delay){
            if(needTag){
                markErrorLines();
            }

            setDrawEnable(false);
        }

        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one. super.resetState() runs immediately, before the posted clear.
        new Handler().postDelayed(new clearStateRunnable(), delay);
        super.resetState();
    }

    /**
     * Orders the two ids so the key matches the map's smaller-first form; for example, ids 9 and 1
     * give "1,9" and point 5. Pairs missing from the map, such as neighbouring points, return
     * null.
     */
    private BasePoint findLinkPoint(BasePoint point1, BasePoint point2){

        int id1 = point1.getId();
        int id2 = point2.getId();
        String key = "";
        if(id1 <id2 ){
            key = id1 + "," + id2;
        }else{
            key = id2 + "," + id1;
        }
        return  pointsByKey.get(key);
    }

    /**
     * Every direction branch adds a line from the first point's coordinates to the second's with
     * zero offsets. Only a pair whose points share both coordinates falls through all branches and
     * adds nothing.
     */
    private void rebuildLineInfos(boolean freshView){
        lineInfos.clear();

        for (int i = 0; i < linePairs.size(); i++) {
            int xOff = linePairs.get(i).second.getX() - linePairs.get(i).first.getX();
            int yOff = linePairs.get(i).second.getY() - linePairs.get(i).first
                    .getY();

            if (0 == yOff && xOff > 0) {
                // 向右绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX()
                        + 0, linePairs.get(i).first.getY(),
                        linePairs.get(i).second.getX() - 0, linePairs
                        .get(i).second.getY(),paint));
            } else if (0 == yOff && xOff < 0) {
                // 向左绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX()
                        - 0, linePairs.get(i).first.getY(),
                        linePairs.get(i).second.getX() + 0, linePairs
                        .get(i).second.getY(),paint));
            } else if (0 == xOff && yOff > 0) {
                // 向下绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX(),
                        linePairs.get(i).first.getY() + 0, linePairs
                        .get(i).second.getX(), linePairs.get(i).second
                        .getY() - 0,paint));
            } else if (0 == xOff && yOff < 0) {
                // 向上绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX(),
                        linePairs.get(i).first.getY() - 0, linePairs
                        .get(i).second.getX(), linePairs.get(i).second
                        .getY() + 0,paint));
            } else if (xOff > 0 && yOff > 0) {
                // 向右下角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() + 0f,
                        linePairs.get(i).first.getY() + 0f,
                        linePairs.get(i).second.getX() - 0f,
                        linePairs.get(i).second.getY() - 0f,paint));
            } else if (xOff > 0 && yOff < 0) {
                // 向右上角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() + 0f,
                        linePairs.get(i).first.getY() - 0f,
                        linePairs.get(i).second.getX() - 0f,
                        linePairs.get(i).second.getY() + 0f,paint));
            } else if (xOff < 0 && yOff > 0) {
                // 向左下角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() - 0f,
                        linePairs.get(i).first.getY() + 0f,
                        linePairs.get(i).second.getX() + 0f,
                        linePairs.get(i).second.getY() - 0f,paint));
            } else if (xOff < 0 && yOff < 0) {
                // 向左上角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() - 0f,
                        linePairs.get(i).first.getY() - 0f,
                        linePairs.get(i).second.getX() + 0f,
                        linePairs.get(i).second.getY() + 0f, paint));
            }

        }

        // Callers that invalidate on their own pass false to avoid a second redraw.
        if(freshView){
            invalidate();
        }
    }

    /**
     * Switches the shared paint to the error color, then rebuilds lineInfos from linePairs the
     * same way rebuildLineInfos does, while putting every involved point in state 2.
     */
    private void markErrorLines(){
        int xOff = 0;
        int yOff = 0;

        paint.setColor(getResources().getColor(R.color.edit_line_error_color));
        // A single-point gesture has no pairs, so only that point is marked.
        if(0 == linePairs.size() && null != lastPoint){
            lastPoint.setState(2, 0, 0);
        }

        for(int i = 0; i< linePairs.size(); i++){
            xOff = linePairs.get(i).second.getX() - linePairs.get(i).first.getX();
            yOff = linePairs.get(i).second.getY() - linePairs.get(i).first.getY();

            // A middle point is set twice: first as the end of one pair, then as the start of the
            // next, so it keeps the offsets of the segment leaving it. Only the final point, which
            // has no outgoing segment, gets zero offsets. Example: pair (1,2) from (0,0) to
            // (100,0) gives xOff 100 and yOff 0.
            if(i == linePairs.size() - 1){
                linePairs.get(i).second.setState(2, 0, 0);
                linePairs.get(i).first.setState(2, xOff, yOff);
            }else{
                linePairs.get(i).first.setState(2, xOff, yOff);
                linePairs.get(i).second.setState(2, xOff, yOff);
            }

            if (0 == yOff && xOff > 0) {
                // 向右绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX()
                        + 0, linePairs.get(i).first.getY(),
                        linePairs.get(i).second.getX() - 0, linePairs
                        .get(i).second.getY(), paint));
            } else if (0 == yOff && xOff < 0) {
                // 向左绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX()
                        - 0, linePairs.get(i).first.getY(),
                        linePairs.get(i).second.getX() + 0, linePairs
                        .get(i).second.getY(), paint));
            } else if (0 == xOff && yOff > 0) {
                // 向下绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX(),
                        linePairs.get(i).first.getY() + 0, linePairs
                        .get(i).second.getX(), linePairs.get(i).second
                        .getY() - 0, paint));
            } else if (0 == xOff && yOff < 0) {
                // 向上绘制
                lineInfos.add(new DrawLineInfoBean(linePairs.get(i).first.getX(),
                        linePairs.get(i).first.getY() - 0, linePairs
                        .get(i).second.getX(), linePairs.get(i).second
                        .getY() + 0, paint));
            } else if (xOff > 0 && yOff > 0) {
                // 向右下角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() + 0f,
                        linePairs.get(i).first.getY() + 0f,
                        linePairs.get(i).second.getX() - 0f,
                        linePairs.get(i).second.getY() - 0f, paint));
            } else if (xOff > 0 && yOff < 0) {
                // 向右上角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() + 0f,
                        linePairs.get(i).first.getY() - 0f,
                        linePairs.get(i).second.getX() - 0f,
                        linePairs.get(i).second.getY() + 0f, paint));
            } else if (xOff < 0 && yOff > 0) {
                // 向左下角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() - 0f,
                        linePairs.get(i).first.getY() + 0f,
                        linePairs.get(i).second.getX() + 0f,
                        linePairs.get(i).second.getY() - 0f, paint));
            } else if (xOff < 0 && yOff < 0) {
                // 向左上角绘制
                lineInfos.add(new DrawLineInfoBean(
                        linePairs.get(i).first.getX() - 0f,
                        linePairs.get(i).first.getY() - 0f,
                        linePairs.get(i).second.getX() + 0f,
                        linePairs.get(i).second.getY() + 0f, paint));
            }
        }

        invalidate();
    }

    //选择完数字状态复位
    final class clearStateRunnable implements Runnable{

        /**
         * Clears pattern, pairs, ids and lastPoint first, then empties lineInfos through a rebuild
         * with no pairs, then resets every point. Drawing is re-enabled last, which lets
         * onTouchEvent accept the next gesture.
         */
        @Override
        public void run() {
            pattern = new StringBuilder();
            linePairs.clear();
            selectedIds.clear();
            lastPoint = null;
            rebuildLineInfos(true);
            for(BasePoint point : points){
                point.setState(0, 0, 0);
                point.reset();
            }

            invalidate();

            setDrawEnable(true);
        }
    }
}
