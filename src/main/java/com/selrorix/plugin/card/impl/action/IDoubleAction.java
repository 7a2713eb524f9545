package com.selrorix.plugin.card.impl.action;

/**
 * A double value, kept as text.
 */
public interface IDoubleAction extends IStringAction {

    double getDoubleValue();
}
