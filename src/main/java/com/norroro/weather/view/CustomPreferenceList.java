/*
 * List preference whose bound row shows its text in black. After the default binding,
 * applyTextColor walks the row recursively through LinearLayout and RelativeLayout children and
 * sets each TextView it reaches to black. Other container types are not entered, so text inside
 * them keeps its colour.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomPreferenceList extends ListPreference {
	public CustomPreferenceList(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomPreferenceList(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomPreferenceList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPreferenceList(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Runs after super, so black replaces whatever colour the default binding set, and it runs
		// again on every rebind.
		applyTextColor(view);
	}

	private void applyTextColor(View view) {
		// Containers are checked first. A TextView inside a FrameLayout, for example, is never
		// reached.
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
