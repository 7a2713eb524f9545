// Stand-in for AndroidPicker's cn.qqtheme.framework.widget.WheelView (not served by a registry): only the members the app calls.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected item sits in the middle between two divider lines
 * with offset items shown above and below it; dragging moves the selection by one item per row
 * height and reports the new index when the finger lifts.
 */
public class WheelView extends View {

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int offset = 1;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = 0xFF0288CE;
    private int dividerColor = 0xFF83CDE6;
    private float textSizePx;
    private float downY;
    private int downIndex;
    private OnItemSelectListener onItemSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16f);
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setTextSize(float sizeSp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        textColorNormal = colorNormal;
        textColorFocus = colorFocus;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    private int rowHeight() {
        int rows = offset * 2 + 1;
        return getHeight() > 0 ? getHeight() / rows : (int) (textSizePx * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSizePx * 2) * (offset * 2 + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -offset; i <= offset; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? textColorFocus : textColorNormal);
            float baseline = row * (offset + i) + (row + textSizePx) / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, row * offset, getWidth(), row * offset, paint);
        canvas.drawLine(0, row * (offset + 1), getWidth(), row * (offset + 1), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging up by one row brings the next item to the middle.
                int moved = Math.round((downY - event.getY()) / rowHeight());
                selectedIndex = Math.max(0, Math.min(downIndex + moved, items.size() - 1));
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && onItemSelectListener != null) {
                    onItemSelectListener.onSelected(selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }
}
