/*
 * Boolean action with type code 4 that keeps its value as text and reads it back with
 * Boolean.parseBoolean.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IBooleanAction;

public class BooleanAction extends StringAction implements IBooleanAction {

	public BooleanAction(String value) {
		super(4, value);

	}

	public BooleanAction(boolean value) {
		this(String.valueOf(value));
	}

	@Override
	public boolean getBooleanValue() {
		return Boolean.parseBoolean(this.getValue());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		// The value goes to the Parcel as a one-element boolean array, and text other than "true"
		// is written as false.
		dest.writeBooleanArray(new boolean[] { this.getBooleanValue() });
	}
}
