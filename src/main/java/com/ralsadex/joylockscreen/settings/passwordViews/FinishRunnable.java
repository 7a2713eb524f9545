/*
 * Finishes the activity held in its field, which must be assigned before run executes.
 */
package com.ralsadex.joylockscreen.settings.passwordViews;

/**
 * 结束当前Activity的Runnable
 */
class FinishRunnable implements Runnable{

    AppGestureEditActivity activity;

    @Override
    public void run() {
       activity.finish();
    }
}
