/*
 * Runs one reminder pass per start intent, except on the very first start, which only clears the
 * first-run flag, so no reminder is posted on that run.
 */
package com.ralsadex.joylockscreen.permissionapply;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class ApplyPermissionService extends IntentService {
    public ApplyPermissionService() {
        super("ApplyPermissionService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (PermissionApplySp.isFirstTimeRun(getApplicationContext())) {
            PermissionApplySp.markFirstTimeRunDone(
                    getApplicationContext());
        } else {
            PermissionApplyManager.requestPermissions(getApplicationContext());
        }
    }
}
