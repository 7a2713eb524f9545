package com.selrorix.plugin.card.impl.action;

/**
 * A text value.
 */
public interface IStringAction extends IAction {

    String getValue();
}
