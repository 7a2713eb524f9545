package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

/**
 * The value stored for a null: an empty string of type 0.
 */
class NullAction extends DDAction {

	public NullAction() {
		super(0);
	}

	@Override
	public String getStringValue() {
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		dest.writeString("");
	}
}
