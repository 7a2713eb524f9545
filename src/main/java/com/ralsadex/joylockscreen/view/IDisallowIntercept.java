/*
 * Contract with one no-argument callback; each implementer decides its effect.
 */
package com.ralsadex.joylockscreen.view;

/**
 * 子类阻止拦截事件
 */

public interface IDisallowIntercept {
    void disallowIntercept();
}
