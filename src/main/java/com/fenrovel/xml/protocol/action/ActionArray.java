/*
 * Ordered list of actions with type code 5, written to a Parcel as its type, its element count,
 * and then each element's own parcel form.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ActionArray extends DDAction implements IActionArray {

	public ActionArray() {
		super(5);

	}

	private List actions = new ArrayList();

	@Override
	public void add(IAction action) {
		actions.add(action);
	}

	@Override
	public String getStringValue() {
		return actions.toString();
	}

	@Override
	public IAction[] getValues() {
		// An empty list gives null rather than an empty array.
		if (actions == null || actions.size() <= 0) {
			return null;
		}
		return (IAction[]) actions.toArray(new IAction[actions.size()]);
	}

	@Override
	public int size() {
		return actions.size();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getType());
		dest.writeInt(this.size());
		Iterator ite = actions.iterator();
		while (ite.hasNext()) {
			IAction action = (IAction) ite.next();
			// Each element writes its own type code first, so mixed element types can be told
			// apart.
			action.writeToParcel(dest, flags);
		}
	}
}
