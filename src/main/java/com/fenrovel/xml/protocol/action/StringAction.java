/*
 * Text action with type code 0, and the base of the number and boolean actions, which keep their
 * values as text too.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IStringAction;

public class StringAction extends DDAction implements IStringAction {

	public StringAction() {
		this((String) null);
	}

	protected StringAction(int type) {
		this(type, null);
	}

	protected StringAction(int type, String value) {
		super(type);
		// Null becomes the empty string, so getValue and the subclass parsers never see null.
		this.value = (value == null) ? "" : value;
	}

	public StringAction(String value) {
		this(0, value);
	}

	private String value;

	@Override
	public String getStringValue() {
		return value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		// Written as its type code, then the text.
		dest.writeString(value);
	}
}
