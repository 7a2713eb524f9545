/*
 * Callback that receives slide touch events and returns a boolean result.
 */
package app.protocol;

import android.view.MotionEvent;

public interface SlideTouchListener {
	boolean onSlideTouchEvent(MotionEvent motionEvent);
}
