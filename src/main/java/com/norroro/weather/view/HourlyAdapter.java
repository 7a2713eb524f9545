/*
 * RecyclerView adapter for the hourly forecast strip. Each item shows an hour, an AM/PM or "00"
 * tail, an icon and a temperature. The parallel arrays times, temperatures and icons, plus context
 * and textColor, are package fields that must be assigned before use. The item count follows
 * times.length, so the other two arrays must be at least as long. context must be an Activity,
 * because createHolder uses its LayoutInflater.
 */
package com.norroro.weather.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norroro.weather.R;

public class HourlyAdapter extends RecyclerView.Adapter {
	Context context;
	String[] times;
	String[] temperatures;
	int[] icons;
	int textColor;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((HourlyHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public HourlyHolder createHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.recycle_hourly_item, parent, false);
		HourlyHolder holder = new HourlyHolder(root);
		return holder;
	}

	public void bindHolder(HourlyHolder holder, int position) {

		// A textColor of 0 leaves the layout's colors in place. Recycled holders keep whatever
		// color they were last given.
		if (textColor != 0) {
			holder.tvTime.setTextColor(textColor);
			holder.tvTemp.setTextColor(textColor);
			holder.tvTimeTail.setTextColor(textColor);
		}

		holder.ivIcon.setBackgroundResource(icons[position]);

		// The hour is parsed from the first two characters of each time string, so "07:30" gives
		// 7. A string shorter than two characters, or one with a non-digit there, throws.
		int hour = Integer.parseInt(times[position].substring(0, 2));
		// Follows the system 12/24-hour setting at bind time. In 24-hour mode the hour is shown
		// unpadded with "00" as the tail, so 7 shows "7" and "00".
		if (is24HourFormat()) {
			holder.tvTime.setText(hour+"");
			holder.tvTimeTail.setText("00");
		} else {
			// Hours 0 to 11 take the AM label, with 0 shown as 12. 12 to 23 take PM, and 13 to 23
			// drop 12, so 14 shows "2" PM.
			if (hour < 12) {
				holder.tvTime.setText((hour == 0 ? 12 : hour)+"");
				holder.tvTimeTail.setText(R.string.date_am);
			} else {
				holder.tvTime.setText((hour > 12 ? hour - 12 : hour)+"");
				holder.tvTimeTail.setText(R.string.date_pm);
			}
		}
		holder.tvTemp.setText(temperatures[position] + "°");
	}

	@Override
	public int getItemCount() {
		return times.length;
	}

	class HourlyHolder extends RecyclerView.ViewHolder {

		TextView tvTemp;
		TextView tvTime;
		TextView tvTimeTail;
		ImageView ivIcon;

		public HourlyHolder(View itemView) {
			super(itemView);
			tvTemp = (TextView) itemView.findViewById(R.id.hourly_tv_temp);
			tvTime = (TextView) itemView.findViewById(R.id.hourly_tv_time);
			tvTimeTail = (TextView) itemView.findViewById(R.id.hourly_tv_time_tail);
			ivIcon = (ImageView) itemView.findViewById(R.id.hourly_iv_icon);
		}
	}

	private boolean is24HourFormat() {
		return DateFormat.is24HourFormat(context);
	}

}
