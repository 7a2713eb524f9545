/*
 * Keyed collection of actions with type code 6. Typed getters read one entry and coerce it from
 * whatever action type is stored, falling back to the given default only when the key is missing
 * or the type is not handled. Because every typed action here extends StringAction, the getters
 * test the specific types before IStringAction. A null value is stored as a NullAction, and the
 * map is written to a Parcel as its type, its size and then key and value pairs.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.card.impl.action.IDoubleAction;
import com.selrorix.plugin.card.impl.action.IIntegerAction;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.plugin.card.impl.action.IStringAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ActionMap extends DDAction implements IActionMap {

    private Map valueMap = new HashMap();

    public ActionMap() {
        super(6);
    }

    @Override
    public String getAction() {
        String result = null;
        IAction action = getValueByKey("action");
        if (null != action) {
            result = action.getStringValue();
        }
        return result;
    }

    @Override
    public IActionArray getActionArray(String key) {
        // A missing key gives null; a value of another type makes the cast throw
        // ClassCastException.
        return (IActionArray) getValueByKey(key);
    }

    @Override
    public IActionMap getActionMap(String key) {
        return (IActionMap) getValueByKey(key);
    }


    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean res = defaultValue;
        IAction action = getValueByKey(key);
        if (null != action) {
            // The boolean check comes first, since BooleanAction is also an IStringAction. Any
            // text other than "true" in any case gives false, for example "yes" gives false, not
            // the default.
            if (action instanceof IBooleanAction) {
                res = ((IBooleanAction) action).getBooleanValue();
            } else if (action instanceof IStringAction) {
                res = Boolean.parseBoolean(((IStringAction) action).getValue());
            }
        }

        return res;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        double res = defaultValue;
        IAction action = getValueByKey(key);
        if (null != action) {
            if (action instanceof IDoubleAction) {
                res = ((IDoubleAction) action).getDoubleValue();
            } else if (action instanceof IStringAction) {
                // Unparsable text gives -1.0 rather than defaultValue, because DoubleAction falls
                // back to -1.0.
                res = new DoubleAction(action.getStringValue()).getDoubleValue();
            }

        }

        return res;
    }

    @Override
    public String getEvent() {
        String result = null;
        IAction action = getValueByKey("event");
        if (null != action) {
            result = action.getStringValue();
        }
        return result;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int res = defaultValue;
        IAction action = getValueByKey(key);
        if (null != action) {
            if (action instanceof IIntegerAction) {
                res = ((IIntegerAction) action).getIntValue();
            } else if (action instanceof IDoubleAction) {
                // A double is truncated toward zero, for example 3.9 gives 3; a long is narrowed,
                // so values outside the int range wrap around.
                res = (int) ((IDoubleAction) action).getDoubleValue();
            } else if (action instanceof ILongAction) {
                res = (int) ((ILongAction) action).getLongValue();
            } else if (action instanceof IStringAction) {
                // Text that is not an int, such as "3.5", gives -1 rather than defaultValue.
                IntegerAction i = new IntegerAction(action.getStringValue());
                res = i.getIntValue();
            }
        }

        return res;
    }

    @Override
    public String[] getKeys() {
        Set set = valueMap.keySet();
        return (String[]) set.toArray(new String[0]);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        long res = defaultValue;
        IAction action = getValueByKey(key);
        if (null != action) {
            if (action instanceof ILongAction) {
                res = ((ILongAction) action).getLongValue();
            } else if (action instanceof IIntegerAction) {
                res = ((IIntegerAction) action).getIntValue();
            } else if (action instanceof IDoubleAction) {
                // A double is truncated toward zero; unparsable text in the string branch gives
                // -1, not defaultValue.
                res = (long) ((IDoubleAction) action).getDoubleValue();
            } else if (action instanceof IStringAction) {
                LongAction longAction = new LongAction(action.getStringValue());
                res = longAction.getLongValue();
            }
        }
        return res;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String res = defaultValue;
        IAction action = getValueByKey(key);
        // Any StringAction subclass matches, so an IntegerAction holding 42 returns "42".
        if (null != action && action instanceof IStringAction) {
            res = ((IStringAction) action).getValue();
        }
        return res;
    }

    @Override
    public String getStringValue() {
        return valueMap.toString();
    }

    @Override
    public IAction getValueByKey(String key) {
        return (IAction) valueMap.get(key);
    }

    @Override
    public void put(String key, IAction value) {
        // A null value is replaced by a NullAction, so the key stays present and the map never
        // holds null.
        if (value == null) {
            value = new NullAction();
        }
        valueMap.put(key, value);
    }

    @Override
    public void setAction(String eventName) {
        // Unlike setEvent, this always overwrites an existing "action" entry.
        this.put("action", new StringAction(eventName));
    }

    @Override
    public void setEvent(String eventName) {
        // The event is set only when absent, so an event already in the map wins.
        if (this.getValueByKey("event") == null) {
            this.put("event", new StringAction(eventName));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.getType());

        dest.writeInt(this.valueMap.size());
        // Entries are written in HashMap iteration order, and each key comes right before its
        // value's own parcel form.
        Set set = valueMap.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            dest.writeString((String) entry.getKey());
            IAction action = (IAction) entry.getValue();
            action.writeToParcel(dest, flags);
        }
    }
}
