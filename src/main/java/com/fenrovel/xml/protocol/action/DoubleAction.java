/*
 * Double action with type code 3 that keeps its value as text and parses it when read.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IDoubleAction;

class DoubleAction extends StringAction implements IDoubleAction {

	public DoubleAction(double value) {
		this(String.valueOf(value));
	}

	public DoubleAction(String value) {
		super(3, value);
	}

	private double parseDoubleOrDefault(String value, double defaultValue) {
		try {
			// The stored text is never null, so the only failure is a NumberFormatException; an
			// empty string gives the default.
			defaultValue = Double.parseDouble(value);
		} catch (NumberFormatException e) {

		}
		return defaultValue;
	}

	@Override
	public double getDoubleValue() {
		return parseDoubleOrDefault(this.getValue(), -1.0d);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		// The parsed number is written, so unparsable text goes out as -1.0.
		dest.writeDouble(this.getDoubleValue());
	}
}
