package com.selrorix.plugin.card.impl.action;

/**
 * A long value, kept as text.
 */
public interface ILongAction extends IStringAction {

    long getLongValue();
}
