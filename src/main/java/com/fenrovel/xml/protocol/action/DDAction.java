/*
 * Base of all actions here: it holds the fixed type code that each subclass passes in and writes
 * first to its Parcel.
 */
package com.fenrovel.xml.protocol.action;

import com.selrorix.plugin.card.impl.action.IAction;

abstract class DDAction implements IAction {
	private final int type;

	protected DDAction(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getType() {
		return type;
	}
}
