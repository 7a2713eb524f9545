package com.selrorix.plugin.card.impl.action;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;

/**
 * Builds the values handed to the render engine.
 */
public class ActionCreator {

    public static IActionMap createActionMap() {
        return new ActionMap();
    }

    public static IStringAction createStringAction(String value) {
        return new StringAction(value);
    }

    public static IIntegerAction createIntegerAction(int value) {
        return new IntegerAction(value);
    }

    public static IBooleanAction createBooleanAction(boolean value) {
        return new BooleanAction(value);
    }
}
