/*
 * Snapshots one status bar notification into the data the lock screen shows: package, app label
 * and icon, title and text, content views, tap intent and identity fields. The constructor parses
 * the notification and looks up the label and a priority. It sets viewType to 0 when both title
 * and text exist, 1 when only remote views exist, and -1 otherwise. updateFrom refreshes an
 * existing entry from a newer snapshot of the same notification, and the identity checks compare
 * package name and id only.
 */
package com.ralsadex.joylockscreen.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.utils.AppInfoProvider;
import com.ralsadex.joylockscreen.utils.IPackageInfoService;
import com.ralsadex.joylockscreen.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationInfo {
    private String packageName;
    public String appName;
    public Drawable appIcon;
    public String title;
    public String content;
    public long creationTime;
    public long postTime;
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    private PendingIntent contentIntent;
    private int id;
    private String tag;
    private String key;
    private int flags;
    /**
     * Shared provider of app icons and labels, used for both the icon and the label lookup.
     */
    private IPackageInfoService packageInfoService = AppInfoProvider.getInstance();
    //0: title and text; 1: custom view; -1: unsupported
    private int viewType;
    public boolean isHideContent = false;
    /**
     * Default rank, overwritten in the constructor by NotificationPriorityManager for the package.
     */
    private int priority = 1000;

    public NotificationInfo(StatusBarNotification notification, boolean isHideContent) {
        parseNotification(notification);
        // When the package has no label, the notification title stands in, so appName can still be
        // null if the title is too.
        appName = getAppLabel(LockApplication.getContext(), packageName);
        if (TextUtils.isEmpty(appName)) {
            appName = title;
        }
        priority = NotificationPriorityManager.getPriority(packageName);
        this.isHideContent = isHideContent;
        LogUtils.warn("NLS", "new: " + this.toString());
    }

    private void parseNotification(StatusBarNotification sbnFrom) {
        this.packageName = sbnFrom.getPackageName();
        this.id = sbnFrom.getId();
        this.tag = sbnFrom.getTag();

        // getKey exists from KITKAT_WATCH on; older systems leave key null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.key = sbnFrom.getKey();
        } else {
            this.key = null;
        }
        final Notification iconNotification = sbnFrom.getNotification();
        final Context context = LockApplication.getContext();
        CharSequence tempTitle = iconNotification.extras.getCharSequence(Notification.EXTRA_TITLE);
        // A missing title or text stays null rather than becoming an empty string.
        if (null != tempTitle) {
            this.title = tempTitle.toString();
        }
        CharSequence tempContent = iconNotification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (null != tempContent) {
            this.content = tempContent.toString();
        }
        // Icon lookup order: the provider's app icon first. Then, on M and later, the
        // notification's small Icon; on older systems, the icon resource id loaded from the
        // posting package's resources.
        appIcon = packageInfoService.getAppIcon(packageName);
        if (appIcon == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Icon smallIcon = iconNotification.getSmallIcon();
                appIcon = smallIcon.loadDrawable(context);
            } else if (iconNotification.icon > 0 && !TextUtils.isEmpty(packageName)) { // old gotta load it out of the package management
                appIcon = loadAppIcon(packageName, iconNotification.icon, context);
            }
        }
        this.flags = iconNotification.flags;
        this.postTime = sbnFrom.getPostTime();
        // creationTime is when this object was built, unlike postTime, which is when the system
        // posted the notification.
        creationTime = System.currentTimeMillis();
        // From N on, the content views are rebuilt through recoverBuilder instead of being read
        // from the notification's fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = Notification.Builder.recoverBuilder(context, iconNotification);
            contentView = builder.createContentView();
            bigContentView = builder.createBigContentView();
        } else {
            contentView = iconNotification.contentView;
            bigContentView = iconNotification.bigContentView;
        }
        // A full-screen intent is used for taps only when there is no content intent.
        contentIntent = iconNotification.contentIntent != null
                ? iconNotification.contentIntent : iconNotification.fullScreenIntent;
        LogUtils.warn("NLS", packageName + "  title: " + title + "; content:" + content);
        LogUtils.warn("NLS", packageName + "  contentView: " + contentView + "; bigContentView:" + bigContentView);

        // Example: a title with empty text but a contentView gives viewType 1. No title, no text
        // and no views gives -1.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            viewType = 0;
        } else if (contentView != null || bigContentView != null) {
            viewType = 1;
        } else {
            viewType = -1;
        }
    }

    private Drawable loadAppIcon(String pkg, int resid, Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
            final ApplicationInfo info = pm.getApplicationInfo(pkg, flags);
            if (info != null) {
                final Resources res = pm.getResourcesForApplication(info);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The result is also stored in the appIcon field. On any failure, the method
                    // returns that field unchanged.
                    appIcon = res.getDrawable(resid, context.getTheme());
                } else {
                    appIcon = res.getDrawable(resid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("NLS", String.format("Unable to find pkg=%s for icon %s", pkg, e.toString()));
        }
        return appIcon;
    }

    @Nullable
    private String getAppLabel(Context context, String packageName) {
        // The context argument is not used; the label comes from the shared provider.
        return packageInfoService.getAppLabel(packageName);
    }

    /**
     * Copies every display and identity field except packageName, appName, creationTime and
     * isHideContent. It then recomputes viewType with the same rule as parseNotification.
     */
    public void updateFrom(NotificationInfo another) {
        id = another.getId();
        tag = another.getTag();
        key = another.getKey();
        title = another.title;
        content = another.content;
        appIcon = another.appIcon;
        flags = another.flags;
        contentView = another.contentView;
        bigContentView = another.bigContentView;
        contentIntent = another.contentIntent;
        postTime = another.postTime;
        priority = another.priority;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            viewType = 0;
        } else if (contentView != null || bigContentView != null) {
            viewType = 1;
        } else {
            viewType = -1;
        }
        LogUtils.warn("NLS", "update: " + this.toString());
    }

    boolean isCustomView() {
        return viewType == 1;
    }

    boolean isSamePackage(String pkg) {
        return pkg != null && pkg.equals(packageName);
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getPackageName() {
        return packageName;
    }

    String getKey() {
        return key;
    }

    RemoteViews getRemoteViews() {
        // Prefers the collapsed view and falls back to the expanded one; returns null when neither
        // exists.
        return contentView != null ? contentView : bigContentView;
    }

    void openNotification() {
        if (contentIntent != null) {
            try {
                // A cancelled PendingIntent is logged and ignored, so the tap does nothing.
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public String resolveSourcePackage() {
        if (contentIntent == null) {
            return this.packageName;
        }
        // getIntent is looked up on the PendingIntent by reflection. If it is missing or fails,
        // the exception is printed and the notification's own package is returned.
        Class<?> intentCls = contentIntent.getClass();
        try {
            Method getIntent = intentCls.getMethod("getIntent");
            getIntent.setAccessible(true);
            Intent intent = (Intent) getIntent.invoke(contentIntent);
            PackageManager pm = LockApplication.getContext().getPackageManager();
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            // A resolution to the system package "android" is ignored and the notification's
            // package is kept. Otherwise, the package of the activity the intent would open is
            // returned.
            if (ri != null && ri.activityInfo != null && !ri.activityInfo.packageName.equals("android")) {
                return ri.activityInfo.packageName;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.packageName;
    }

    boolean isSameNotification(String pkg, int fid) {
        // Identity is package plus id; tag and key are not compared.
        return packageName.equals(pkg) && id == fid;
    }

    boolean isSameNotificationAs(NotificationInfo another) {
        return another != null && packageName.equals(another.getPackageName()) && id == another.getId();
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "NotificationInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName=" + appName +
                ", smallIcon=" + appIcon +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", creationTime=" + creationTime +
                ", when=" + postTime +
                ", contentView=" + contentView +
                ", bigContentView=" + bigContentView +
                ", contentIntent=" + contentIntent +
                ", id=" + id +
                ", tag='" + tag + '\'' +
                ", key='" + key + '\'' +
                ", flags=" + flags +
                ", viewType=" + viewType +
                '}';
    }

}
