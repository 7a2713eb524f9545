package com.norroro.weathercommon.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterViewTest {

    /** A red square at a place the test moves. */
    private static class Square implements ISprite {
        final RectF where = new RectF(0, 0, 10, 10);
        private final Paint paint = new Paint();

        public void resize(int width, int height) {}
        public void computeBounds(RectF outBounds) { outBounds.set(where); }
        public void update() {}
        public void draw(Canvas canvas) {
            paint.setColor(Color.RED);
            canvas.drawRect(where, paint);
        }
        public void onStart() {}
        public void onStop() {}
        public void setUp(IPainterView painter) {}
        public void onRemoved() {}
    }

    @Test
    public void aSpriteThatMovedIsDrawnWholeAtItsNewPlace() {
        PainterView view = new PainterView(RuntimeEnvironment.getApplication());
        view.init();
        Square square = new Square();
        view.addSprite(square);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);

        view.draw(canvas);
        assertEquals(Color.RED, frame.getPixel(5, 5));
        square.where.offset(50, 50);
        view.draw(canvas);
        assertEquals(Color.RED, frame.getPixel(55, 55));
    }
}
