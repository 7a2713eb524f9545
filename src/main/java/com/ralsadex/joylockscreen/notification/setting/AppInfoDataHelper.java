/*
 * Builds the data for an app-selection grid. queryAppInfos lists launcher activities, drops
 * configured packages and apps with a blank pinyin name, gives each a letter or "#" sort key, and
 * restores stored selections. loadAppInfosAsync runs that query on a background thread, sorts the
 * result, groups it into AllAppsAdapter sections, and then calls the listener on that same thread.
 * getAppInfos and getSections return the live lists, so they are complete only after
 * onAppInfosLoaded.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsadex.joylockscreen.config.ServerConfigManager;
import com.ralsadex.joylockscreen.utils.PinyinUtils;
import com.ralsadex.joylockscreen.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppInfoDataHelper {

    private Context context;


    private List<AllAppsAdapter.Section> sections
            = new ArrayList<>();

    private List<AppInfo> appInfos = new ArrayList<>();

    private String packageName = "";

    private IAppInfoUpListener listener;

    public AppInfoDataHelper(Context context, IAppInfoUpListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        packageName = context.getPackageName();
    }

    /**
     * The listener runs on the worker thread, so any view updates it makes must be posted to the
     * main thread.
     */
    public void loadAppInfosAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                appInfos.clear();
                appInfos.addAll(queryAppInfos(context));
                buildSections();
                if(listener!=null){
                    listener.onAppInfosLoaded();
                }
            }


        }).start();
    }

    public List<AllAppsAdapter.Section> getSections() {
        return sections;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    /**
     * Sorts by sortName, then groups runs of equal keys, and each section starts at the count of
     * items before its run: keys #, A, A, B give sections (0,#), (1,A), (3,B). A section is
     * written when the key changes, and the last run is written at the final index; an empty list
     * adds none.
     */
    private void buildSections() {
        Collections.sort(appInfos, new Comparator<AppInfo>() {

            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                return lhs.sortName.compareTo(rhs.sortName);
            }

        });
        String prev = null;

        int section = 0;
        List<AppInfo> tempSections = new ArrayList<AppInfo>();

        for (int i = 0; i < appInfos.size(); i++) {
            AppInfo response = appInfos.get(i);
            // On the first item prev is null, so the blank check puts it in the current run.
            if(StringUtils.isBlank(prev)||prev.equals(response.sortName)) {

                tempSections.add(response);
            } else {
                sections.add(new AllAppsAdapter.Section(section, prev));
                section += tempSections.size();
                tempSections.clear();
                tempSections.add(response);
            }

            if (i == appInfos.size() - 1) {
                sections.add(new AllAppsAdapter.Section(section, response.sortName));
            }
            prev = response.sortName;

        }

    }

    public List<AppInfo> queryAppInfos(Context context) {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        // Holding the class lock makes concurrent queries from any instance run one at a time.
        synchronized (AppInfoDataHelper.class) {
            PackageManager mPackageManager = context.getPackageManager();

            Intent mIntent = new Intent();
            // MAIN plus LAUNCHER matches activities shown in the launcher, so an app can appear
            // once per launcher activity.
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.setAction(Intent.ACTION_MAIN);

            List<ResolveInfo> list = mPackageManager.queryIntentActivities(mIntent, 0);

            List<AppInfo> appInfosTemp = NotificationSettingHelper.getInstance().getDbUtils().getAll();
            List<String> exconfigs = new ArrayList<>(2);
            List<String> pkgs = ServerConfigManager.getInstance().getNotificationPkgList(2);
            exconfigs.addAll(pkgs);

            for (int i = 0; i < list.size(); i++) {
                ResolveInfo res = (ResolveInfo) list.get(i);
                AppInfo pPackageItem = new AppInfo();
                pPackageItem.icon = res.loadIcon(mPackageManager);
                pPackageItem.appName = res.loadLabel(mPackageManager).toString();
                pPackageItem.packageName = res.activityInfo.packageName;
                pPackageItem.className = res.activityInfo.name;
                pPackageItem.isSelect = true;
                // Packages from the server configuration list are left out of the result.
                if(exconfigs.contains(pPackageItem.packageName)){
                    exconfigs.remove(pPackageItem.packageName);
                    continue;
                }
                String pinyinChar = PinyinUtils.toPinyin(pPackageItem.appName);
                if (StringUtils.isBlank(pinyinChar)) {
                    continue;
                }
                String firstChar = pinyinChar.substring(0, 1);
                // The sort key is the pinyin's first character when it is an ASCII letter,
                // otherwise #; the letter's case is kept as returned.
                if (firstChar.matches("[a-zA-Z]")) {
                    pPackageItem.sortName = firstChar;
                } else {
                    pPackageItem.sortName = "#";
                }
                // New entries default to selected; a stored row with the same package, matched on
                // package alone, overrides that with its saved choice.
                if (appInfosTemp != null && appInfosTemp.size() > 0) {
                    for (AppInfo info : appInfosTemp) {
                        if (pPackageItem.packageName.equals(info.packageName)) {
                            pPackageItem.isSelect = info.isSelect;
                            break;
                        }
                    }
                }

                appInfos.add(pPackageItem);
            }
        }

        return appInfos;
    }

    public interface IAppInfoUpListener {
        public void onAppInfosLoaded();
    }
}
