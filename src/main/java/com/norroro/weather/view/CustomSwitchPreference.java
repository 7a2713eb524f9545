/*
 * Switch preference whose bound row shows its text in black. After the default binding,
 * applyTextColor walks the row recursively through LinearLayout and RelativeLayout children and
 * sets each TextView it reaches to black. A Switch is itself a TextView subclass, so its own text
 * colour changes too if it sits inside one of those containers.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomSwitchPreference extends SwitchPreference{
	public CustomSwitchPreference(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSwitchPreference(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Runs after super, so black replaces the colour from the default binding, and it runs
		// again on each rebind.
		applyTextColor(view);
	}

	private void applyTextColor(View view) {
		// Containers are checked before TextView. Children of other container types, such as
		// FrameLayout, are never visited.
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				applyTextColor(linearLayout.getChildAt(i));
			}
		} else if (view instanceof RelativeLayout) {
			RelativeLayout relativeLayout = (RelativeLayout) view;
			for (int i = 0; i < relativeLayout.getChildCount(); i++) {
				applyTextColor(relativeLayout.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.BLACK);
		}
	}
}
