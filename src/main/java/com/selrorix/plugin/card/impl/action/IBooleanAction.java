package com.selrorix.plugin.card.impl.action;

/**
 * A boolean value, kept as text.
 */
public interface IBooleanAction extends IStringAction {

    boolean getBooleanValue();
}
