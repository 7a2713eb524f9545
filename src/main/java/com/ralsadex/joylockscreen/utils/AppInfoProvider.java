/*
 * Singleton cache of app info keyed by package name, plus a softly referenced icon cache. init
 * must run before the other calls: it sets the context and package manager and registers a
 * package-change receiver. It then fills the cache from each activity handling MAIN with the
 * LAUNCHER category. The receiver keeps the cache in step: added packages are queried and put,
 * removed ones are dropped, and replaced ones are re-queried. Label lookups fall back to the
 * package manager for packages not in the cache.
 */
package com.ralsadex.joylockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.notification.setting.AppInfo;

import java.lang.ref.SoftReference;
import java.util.List;

public class AppInfoProvider implements IPackageInfoService {

    // 上下文
    private Context context;
    // 包管理器
    PackageManager packageManager;

    /**
     * One entry per package: a package with several launcher activities keeps only the last one
     * put during init.
     */
    private SimpleArrayMap<String, AppInfo> appInfoCache = new SimpleArrayMap<String, AppInfo>();

    /**
     * Soft references let the garbage collector drop icons under memory pressure; getAppIcon
     * removes cleared entries and reloads them.
     */
    private SimpleArrayMap<String, SoftReference<Drawable>> iconCache =
            new SimpleArrayMap<String, SoftReference<Drawable>>();

    private static class AppInfoProviderProduce {
        private static AppInfoProvider INSTANCE = new AppInfoProvider();
    }

    private AppInfoProvider() {

    }

    public void init() {
        context = LockApplication.getContext();// 获得上下文
        packageManager = context.getPackageManager();// 获取包管理器

        // registerPackageReceiver uses context, so context must be assigned before this call.
        registerPackageReceiver();
        // 查询所有已经安装的程序
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // 获取所有已安装程序的相关信息
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfos) {
            AppInfo info = new AppInfo();
            info.appName = resolveInfo.loadLabel(packageManager).toString();
            info.packageName = resolveInfo.activityInfo.packageName;
            info.isSelect = false;
            info.selectTime = 0;
            info.sortName = "★";
            info.className = resolveInfo.activityInfo.name;
            appInfoCache.put(info.packageName, info);
        }

    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // These broadcasts carry "package:" data URIs, and a filter without a matching data scheme
        // would not receive them.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Uri uri = intent.getData();
                // The scheme-specific part of a "package:" URI is the package name itself.
                String packageName = uri.getSchemeSpecificPart();

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    addPackage(packageName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    removePackage(packageName);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    updatePackage(packageName);
                }
            }

            private void updatePackage(String packageName) {
                // Removing first means a failed re-query leaves no stale entry behind.
                appInfoCache.remove(packageName);
                AppInfo newInfo = queryAppInfo(packageName);
                if (newInfo != null) {
                    appInfoCache.put(packageName, newInfo);
                }
            }

            private void removePackage(String packageName) {
                appInfoCache.remove(packageName);
            }

            private void addPackage(String packageName) {
                AppInfo newInfo = queryAppInfo(packageName);
                if (newInfo != null) {
                    appInfoCache.put(packageName, newInfo);
                }
            }
        }, filter);
    }

    /**
     * Returns null when the package is not installed. Packages added this way enter the cache even
     * without a launcher activity. selectTime is left at its default here.
     */
    private AppInfo queryAppInfo(String packageName) {
        AppInfo appInfo = null;

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appInfo = new AppInfo();
            appInfo.appName = applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = applicationInfo.packageName;
            appInfo.isSelect = false;
            appInfo.sortName = "★";
            // This className comes from ApplicationInfo, so it is the application's class name,
            // not an activity name as set in init.
            appInfo.className = applicationInfo.className;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.debug("XDJ", "queryPackageInfo() PackageManager.NameNotFoundException");
            e.printStackTrace();
        }
        return appInfo;
    }

    @Override
    public Drawable getAppIcon(String packageName) {
        SoftReference<Drawable> softReference = iconCache.get(packageName);
        if (softReference != null) {
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            } else {
                iconCache.remove(packageName);
            }
        }
        // A null icon is wrapped too; its reference reads as cleared, so the next call drops it
        // and looks the icon up again.
        Drawable drawable = SystemUtils.getAppIcon(packageName);
        iconCache.put(packageName, new SoftReference<Drawable>(drawable));
        return drawable;
    }

    @Override
    public String getAppLabel(String packageName) {
        AppInfo appInfo = appInfoCache.get(packageName);
        if (appInfo != null) {
            return appInfo.appName;
        }
        // For packages not in the cache, this asks the package manager directly and returns null
        // if the package is not found.
        return getAppLabel(context, packageName);
    }

    private String getAppLabel(Context context, String packageName) {
        String appName = null;
        PackageManager pmg = context.getPackageManager();
        // 获取packagemanager
        try {
            appName =
                    pmg.getApplicationLabel(
                            pmg.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                            .toString();
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return appName;
    }


    /**
     * Returns null for packages not in the cache. Otherwise it returns AppInfo.getOther for the
     * cached entry, with the icon set on that result.
     */
    public AppInfo getAppInfoWithIcon(String packageName) {
        AppInfo appInfo = appInfoCache.get(packageName);
        if (appInfo != null) {
            AppInfo other = AppInfo.getOther(appInfo);
            other.icon = getAppIcon(packageName);
            return other;
        }
        return null;
    }

    /**
     * The instance is created on first use, but init is not called here; callers must call it
     * themselves.
     */
    public static AppInfoProvider getInstance() {
        return AppInfoProviderProduce.INSTANCE;
    }

}
