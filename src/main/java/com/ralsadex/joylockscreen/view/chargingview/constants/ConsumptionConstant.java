/*
 * Declares an empty public class; it holds no constants or methods.
 */
package com.ralsadex.joylockscreen.view.chargingview.constants;

public class ConsumptionConstant {}
