package com.selrorix.plugin.card.impl.action;

/**
 * A int value, kept as text.
 */
public interface IIntegerAction extends IStringAction {

    int getIntValue();
}
