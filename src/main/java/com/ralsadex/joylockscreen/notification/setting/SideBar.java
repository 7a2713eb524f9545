/*
 * Vertical index bar that draws a column of letters and reports which one a finger is over. The
 * view's height is split evenly among the entries, and onDraw and dispatchTouchEvent use the same
 * split. The letters array and the touches list must therefore keep the same length and order,
 * which setLetterList keeps by replacing both. A letter is drawn highlighted while touched, in the
 * normal colour when it appears in the list given to setLetterList, and dim otherwise.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
	// 触摸事件
	private OnTouchingLetterChangedListener listener;

	/**
	 * Default entries; createTouchList builds the touches list in this same order, so index i
	 * names the same letter in both.
	 */
	public String[] letters = {"+", "A", "B", "C", "D", "E", "F", "G",
							   "H", "I", "J", "K", "L", "M", "N", "O",
							   "P", "Q", "R", "S", "T", "U", "V", "W",
							   "X", "Y", "Z", "#"};

	private final Paint paint = new Paint();

	private ArrayList<LetterTouch> touches = createTouchList();

	private TextView hintView;

	/**
	 * Pixel sizes are converted from dp in init, and the colours are read from resources.
	 */
	private int colorDisabled, colorOn, colorOff, textSize, padding, overlaySize;

	/**
	 * Index of the entry last reported to the listener, -1 before any touch, so moving within one
	 * entry fires no repeat callback.
	 */
	private int selectedIndex = -1;

	private boolean touching = false;

	private List<String> letterList;

	/**
	 * Set while onDraw runs, so a nested draw call does nothing.
	 */
	boolean drawing = false;

	public SideBar(Context context) {
		super(context);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		textSize = DeviceUtil.dp2px(context, 9f);
		padding = DeviceUtil.dp2px(context, 4f);
		overlaySize = DeviceUtil.dp2px(context, 40f);
		colorOn = getResources().getColor(R.color.sidebar_on);
		colorOff = getResources().getColor(R.color.sidebar_off);
		colorDisabled = getResources().getColor(R.color.sidebar_disable);
	}

	/**
	 * Create the default touch list, one entry per letter.
	 * 
	 * @return ArrayList<LetterTouch>
	 */
	ArrayList<LetterTouch> createTouchList() {
		ArrayList<LetterTouch> list = new ArrayList<LetterTouch>();
		
		list.add(new LetterTouch("+", false));
		list.add(new LetterTouch("A", false));
		list.add(new LetterTouch("B", false));
		list.add(new LetterTouch("C", false));
		list.add(new LetterTouch("D", false));
		list.add(new LetterTouch("E", false));
		list.add(new LetterTouch("F", false));
		list.add(new LetterTouch("G", false));
		list.add(new LetterTouch("H", false));
		list.add(new LetterTouch("I", false));
		list.add(new LetterTouch("J", false));
		list.add(new LetterTouch("K", false));
		list.add(new LetterTouch("L", false));
		list.add(new LetterTouch("M", false));
		list.add(new LetterTouch("N", false));
		list.add(new LetterTouch("O", false));
		list.add(new LetterTouch("P", false));
		list.add(new LetterTouch("Q", false));
		list.add(new LetterTouch("R", false));
		list.add(new LetterTouch("S", false));
		list.add(new LetterTouch("T", false));
		list.add(new LetterTouch("U", false));
		list.add(new LetterTouch("V", false));
		list.add(new LetterTouch("W", false));
		list.add(new LetterTouch("X", false));
		list.add(new LetterTouch("Y", false));
		list.add(new LetterTouch("Z", false));
		list.add(new LetterTouch("#", false));
		return list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!drawing) {
			drawing = true;
			int height = getHeight();
			int width = getWidth();
			int size = touches.size();
			// After onDetachedFromWindow empties touches, nothing is drawn until setLetterList
			// supplies new entries.
			if (size == 0) {
				drawing = false;
				return;
			}
			// A 560 px view with 28 entries gives 20 px rows; integer division leaves any
			// remainder unused at the bottom.
			int singleHeight = height / size;
			for (int i = 0; i < size; i++) {
				if (i == selectedIndex && touching) {
					paint.setColor(colorOn);
				} else if (letterList != null && letterList.contains(letters[i])) {
					paint.setColor(colorOff);
				} else {
					paint.setColor(colorDisabled);
				}
				drawLetter(canvas, width, singleHeight, i, letters[i], paint);
			}
		}
		drawing = false;
	}

	private void drawLetter(Canvas canvas, int width, int height, int i, String letter, Paint paint) {
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		float xPos = width / 2 - paint.measureText(letter)/2;
		// The baseline sits at the bottom of row i: with 20 px rows, row 2 is drawn at y = 60.
		float yPos = height * i + height;
		canvas.drawText(letter, xPos, yPos, paint);
		// reset clears colour, size and anti-aliasing, so the caller sets the colour before each
		// letter and this method sets the rest again.
		paint.reset();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final int size = touches.size();
		final OnTouchingLetterChangedListener listener = this.listener;
		// Same split as onDraw: y = 100 on a 560 px view with 28 entries gives 100 / 560 * 28 = 5.
		// Casting truncates toward zero, so a y slightly above the top, such as -10, also maps to
		// index 0.
		final int index = (int) (y / getHeight() * size);

		switch (action) {
		// Lifting the finger hides the hint and redraws; selectedIndex is kept, so touching the
		// same entry again fires no callback.
		case MotionEvent.ACTION_UP:
			if (hintView != null) {
				hintView.setVisibility(View.GONE);
			}
			invalidate();
			break;
		// Any other action, such as down or move, counts as touching.
		default:
			touching = true;
			event.getRawY();

			if (index >= 0 && index < size) {
				if (oldSelected != index) {
					if (listener != null) {
						LetterTouch touch = null;
						if (!isEmptyList(touches)) {
							touch = touches.get(index);
						}
						listener.onLetterChanged(touch == null ? null : touch.letter);
					}
					if (hintView != null) {
						hintView.setText(touches.get(index).letter);
						hintView.setVisibility(View.VISIBLE);
					}
					selectedIndex = index;
					invalidate();
				}
			} else {
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
				}
				// Returning false for a y outside the rows hands the event back to the parent.
				return false;
			}
			break;
		}
		return true;
	}

	public void setLetterList(List<String> list) {
		// Null or empty input is ignored, and the current entries stay in place.
		if (list == null || list.size() == 0)
			return;

		// The touch list and the letter array are replaced together, so drawing and hit-testing
		// use the same count.
		touches.clear();
		touches = toTouchList(list);
		letters = toLetterArray(list);

		this.letterList = list;
		invalidate();
	}

	private ArrayList<LetterTouch> toTouchList(List<String> list) {
		ArrayList<LetterTouch> tempList = new ArrayList<LetterTouch>(
				list.size());
		for (String letter : list) {
			tempList.add(new LetterTouch(letter, false));
		}
		return tempList;
	}

	private String[] toLetterArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 绑定事件
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 移动事件，回调监听
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		public void onLetterChanged(String s);
	}

	public class LetterTouch {
		public boolean touched;
		public String letter;

		public LetterTouch(String letter, boolean touched) {
			this.touched = touched;
			this.letter = letter;
		}
	}

	private boolean isEmptyList(List<LetterTouch> list) {
		return list == null || list.isEmpty();
	}

	private void clearTouches() {
		if (touches != null) {
			touches.clear();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Once the touch list is empty, the size checks in onDraw and dispatchTouchEvent make the
		// bar draw nothing and refuse touches.
		clearTouches();
	}
}
