/*
 * The lock screen states that can be passed to state-change listeners.
 */
package com.ralsadex.joylockscreen.view.viewstate;

/**
 * 在界面对应的状态 UI 动画效果
 */
public enum  LockState {
    LOCK_STATE_NORMAL,
    LOCK_STATE_UNLOCK,
    LOCK_STATE_UNLOCKED,
    LOCK_STATE_LOCK,
    LOCK_STATE_MORE,

}
