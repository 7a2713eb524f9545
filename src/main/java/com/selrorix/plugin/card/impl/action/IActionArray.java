package com.selrorix.plugin.card.impl.action;

/**
 * An ordered list of values.
 */
public interface IActionArray extends IAction {

    void add(IAction action);

    IAction[] getValues();

    int size();
}
