/*
 * Long action with type code 1 that keeps its value as text and parses it when read.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.ILongAction;

class LongAction extends StringAction implements ILongAction {

	public LongAction(long value) {
		this(String.valueOf(value));
	}

	public LongAction(String value) {
		super(1, value);
	}

	private long parseLongOrDefault(String value, long defaultValue) {
		try {
			defaultValue = Long.parseLong(value);
		} catch (NumberFormatException e) {

		}
		return defaultValue;
	}

	@Override
	public long getLongValue() {
		// Text that is not a plain long, such as "1e3", reads as -1.
		return parseLongOrDefault(this.getValue(), -1L);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		// The parsed number is written, so bad text goes out as -1.
		dest.writeLong(this.getLongValue());
	}
}
