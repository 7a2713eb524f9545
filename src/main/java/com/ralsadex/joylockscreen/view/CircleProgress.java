/*
 * Draws a circular percentage gauge made of a filled disc, a wedge sweeping 3.6 degrees per
 * percent from startAngle, an inner disc that covers the wedge's center to leave a ring
 * strokeWidth wide, an optional centered bitmap and "N%" text. setValue stores the percentage,
 * redraws and notifies the listener.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View{
    private int radius;//半径
    private int viewWidth;//控件宽
    private int viewHeight;//控件高
    @Deprecated
    float bitmapInset;

    RectF arcBounds;
    private int fillColor;//填充色
    private int startAngle;//开始角度
    private int arcColor;//弧色
    private int innerColor;//内环色
    private int textColor;//字体色
    private float radiusScale;//半径缩放倍率
    private int textSize;//字体大小
    private int strokeWidth;//弧宽度
    private int progress;//进度

    private Paint paint;
    private Rect textBounds;

    private Bitmap centerBitmap;//内图

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        arcBounds = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The radius is half the shorter side times radiusScale: a 200 by 300 view with scale 0.8
        // gives 80.
        radius = (int) ((viewHeight>viewWidth?viewWidth:viewHeight) *radiusScale/2);

        //画底圆
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);

        //画圆弧
        arcBounds.set((viewWidth-2*radius)/2.0f,(viewHeight-2*radius)/2.0f,(viewWidth-2*radius)/2.0f+2*radius,(viewHeight-2*radius)/2.0f+2*radius);
        paint.setColor(arcColor);
        // useCenter true draws a pie wedge; progress 25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, startAngle, 3.6f*progress, true, paint);

        //画内圆
        paint.setColor(innerColor);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - strokeWidth, paint);
        if (centerBitmap != null) {
            // Each side moves in by bitmapInset of the bounds size, so 160 pixels with inset 0.1
            // leaves 128 pixels. arcBounds is reset at the start of every draw, so this shrinking
            // does not build up.
            int width = (int) (arcBounds.width()*bitmapInset);
            int height = (int) (arcBounds.height()*bitmapInset);
            arcBounds.set(arcBounds.left+width,arcBounds.top+height,arcBounds.right-width,arcBounds.bottom-height);
            canvas.drawBitmap(centerBitmap, null, arcBounds, null);
        }

        String text = progress +"%";

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // Placing the baseline half the text height below the view's middle roughly centers the
        // text vertically.
        canvas.drawText(text, (viewWidth - textWidth) / 2, (textHeight+viewHeight)/2 , paint);

        super.onDraw(canvas);
    }

    public void setValue(int progress){
        // Values above 100 are ignored with no redraw or callback; negative values pass through.
        if (progress<=100) {
            this.progress =progress;
            invalidate();
            if (progressListener!=null){
                progressListener.onProgressChanged(progress);
            }
        }
    }
 
    public interface  onProgressListener{
    	public void onProgressChanged(int progress);
    }
    
    private onProgressListener progressListener;

    public void setOnProgressListener(onProgressListener listener){
        this.progressListener = listener;
    }

}
