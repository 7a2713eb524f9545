/*
 * Finds the messaging app activity to launch. It prefers a package and class name already stored
 * through SpUtils, and otherwise asks the package manager for a launcher activity in the messaging
 * category. A match found that way is written back through SpUtils, so later calls skip the query.
 * The result is a ComponentName, or null when no usable pair exists.
 */
package com.ralsadex.joylockscreen.panel.shortCutTool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.utils.StringUtils;

import java.util.List;

public class ShortCutToolUtils {

    public static ComponentName resolveMessageComponent() {
        String pkg = SpUtils.getMessagePkg();
        String classname = SpUtils.getMessageCls();

        // The query runs when either stored value is blank, so a half-stored pair is replaced as a
        // whole.
        if (StringUtils.isBlank(pkg) || StringUtils.isBlank(classname)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addCategory(Intent.CATEGORY_APP_MESSAGING);

            List<ResolveInfo> resolveInfoList = LockApplication.getContext()
                    .getPackageManager().queryIntentActivities(intent, 0);
            // Only the first entry that has activity info is used and saved. An empty result
            // leaves both values as read, so the check below returns null.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    pkg = resolveInfo.activityInfo.packageName;
                    classname = resolveInfo.activityInfo.name;

                    SpUtils.setMessagePkg(pkg);
                    SpUtils.setMessageCls(classname);
                    LogUtils.warn("Message component found.  pkg = "
                            + resolveInfo.activityInfo.packageName
                            + " classname = "
                            + resolveInfo.activityInfo.name);
                    break;
                }
            }
        }
        if (!StringUtils.isBlank(pkg) && !StringUtils.isBlank(classname)) {
            return new ComponentName(pkg, classname);
        }
        return null;
    }

}
