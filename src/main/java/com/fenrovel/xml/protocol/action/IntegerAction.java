/*
 * Int action with type code 2 that keeps its value as text and parses it when read.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IIntegerAction;

public class IntegerAction extends StringAction implements IIntegerAction {

	public IntegerAction(int value) {
		this(String.valueOf(value));
	}

	public IntegerAction(String value) {
		super(2, value);
	}

	private int parseIntOrDefault(String value, int defaultValue) {
		try {
			defaultValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {

		}
		return defaultValue;
	}

	@Override
	public int getIntValue() {
		// Text that is not a plain int, such as "3.5" or a value outside the int range, reads as
		// -1.
		return parseIntOrDefault(this.getValue(), -1);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		// The parsed number is written, so bad text goes out as -1.
		dest.writeInt(this.getIntValue());
	}
}
