/*
 * Decides when its own process may end: lifecycle callbacks add running activities and services to
 * a set of factors that keep the process alive, and remove them again when they stop or are
 * destroyed. Each removal schedules a check five seconds later, and the check kills the process
 * only if the set is then empty; each addition cancels a check that has not run yet. Killing first
 * stops every registered Lifecycle kill factor, then deletes a flagged old module file, then
 * exits. keepLive adds a sixty-second hold, and the class also tracks the resumed activity.
 */
package com.fenrovel.component.suicide;

import android.app.Activity;
import android.app.Service;
import android.os.Process;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.ISuicideManagerProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.ModuleFactory;

import app.protocol.DatabasePrefs;
import app.protocol.Lifecycle;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.AppContext;
import app.protocol.TaskExecutor;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Kills its own process once no activity, service or other factor keeps it alive.
 */
public class SuicideManagerProvider extends AbstractModuleProvider implements ISuicideManagerProvider {

    private Logger log = LoggerFactory.getLoggerByClass(SuicideManagerProvider.class);

    /**
     * Objects that currently keep the process alive; the process may be killed only while this is
     * empty.
     */
    private final Set suicideFactorSet = new HashSet();

    /**
     * Lifecycle objects to stop before the process exits, whether or not they were running when
     * they were registered.
     */
    private final Set killFactorSet = new HashSet();

    private static final long TIMEOUT_INTERVAL = 5 * 1000L;
    private Activity mCurrentActivity = null;

    /**
     * Runs on the main thread after the delay and re-checks the factor set when it runs, so a
     * factor added during the wait keeps the process alive.
     */
    private Runnable suicider = new Runnable() {

        @Override
        public void run() {
            if (canBeKill()) {
                forceKill(false);
            }

        }
    };

    /**
     * Ends a keepLive(true) hold once its sixty-second timer fires, which in turn schedules the
     * delayed kill check.
     */
    private Runnable removeKeepLive = new Runnable() {

        @Override
        public void run() {
            removeSuicide(SuicideManagerProvider.this);
        }

    };

    private void addSuicide(Object suicideFactor) {
        log.info("addSuicideFactor {}", suicideFactor);
        suicideFactorSet.add(suicideFactor);
        // A new factor cancels any pending check, so a kill queued before this factor appeared
        // cannot run.
        TaskExecutor.getInstance().cancel(suicider);
    }

    private boolean canBeKill() {
        // The loop only logs the factors; any failure while logging is caught so the result still
        // comes from isEmpty below.
        try {
            int size = suicideFactorSet.size();
            log.debug("canBeKill() size={}", size);
            Iterator iter = suicideFactorSet.iterator();
            for (; iter.hasNext(); ) {
                Object object = iter.next();
                log.debug("suicideFactor:{}", object);
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }
        return suicideFactorSet.isEmpty();
    }

    private void deleteOldUsingPlugin() {
        log.info("delete using module before kill self");
        try {
            DatabasePrefs preferences = new DatabasePrefs();
            // The flag stays set until the file is really deleted, so a failed delete is retried
            // at the next kill.
            boolean deleteLastModulePlugin = preferences.getBoolean("delete_old_module_plugin", false);
            if (deleteLastModulePlugin) {
                String currentModulePath = ModuleFactory.getModulePlugin().getApkPath();
                log.info("current module path is :{}", currentModulePath);
                // Only a module path ending in ".dat" is deleted; any other path leaves both the
                // file and the flag unchanged.
                if (currentModulePath.endsWith(".dat")) {
                    File deleteFile = new File(currentModulePath);
                    if (deleteFile.exists() && deleteFile.delete()) {
                        preferences.putBoolean("delete_old_module_plugin", false);
                    }
                }
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.tuganglei, e);
        }

    }

    private void forceKill(boolean grace) {
        try {
            // Every kill factor is stopped before exit; an exception from one stop() ends the loop
            // and skips the factors after it.
            Iterator iterator = killFactorSet.iterator();
            while (iterator.hasNext()) {
                Lifecycle factor = (Lifecycle) iterator.next();
                log.info("forceKill:{} gracefully:{} ", factor, grace);
                if (grace) {
                    factor.stop();
                } else {
                    factor.stop();
                }
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }
        // Runs after the factors have stopped and before the process ends, so the flagged file is
        // removed while this process still runs.
        deleteOldUsingPlugin();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    private void removeSuicide(Object factor) {
        log.info("removeSuicideFactor {}", factor);
        suicideFactorSet.remove(factor);
        // The factor leaves both sets, so it is neither a keep-alive reason nor stopped at kill
        // time.
        killFactorSet.remove(factor);
        // no delayed suicide while a cover app is shown inside the lock process
        if (!AppContext.getLockScreenProvider().hasCoverApp()
                || (AppContext.getLockScreenProvider().hasCoverApp() && !AppContext.getStatusProvider().isLockProcess())) {
            // The check is scheduled unless a cover app is shown and this is the lock process;
            // only that one case skips it.
            TaskExecutor.getInstance().executeMainDelayed(this.suicider, TIMEOUT_INTERVAL);
        }


    }

    @Override
    public void addSuicideFactor(Lifecycle factor) {
        if (factor.isRunning()) {
            addSuicide(factor);
        }
        killFactorSet.add(factor);
    }

    @Override
    public void forceKill(LogTag logTag) {
        // Only one LogTag constant is accepted; any other tag throws before anything is stopped.
        if (LogTag.caoyundeng != logTag) {
            throw new RuntimeException("no_permition_by_" + logTag);
        }
        log.debug("forceKill() start");
        forceKill(false);
        log.debug("forceKill() end.");
    }

    @Override
    public void forceKillLockscreen() {
        Process.killProcess(AppContext.getStatusProvider().getProcessTypePid(IStatusProvider.ProcessType.lockscreen));
    }

    @Override
    public void forceKillWallpaper() {
        Process.killProcess(AppContext.getStatusProvider().getProcessTypePid(IStatusProvider.ProcessType.wallpaper));

    }

    @Override
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void keepLive(boolean alive) {
        log.info("keepLive {}", alive);
        if (alive) {
            addSuicide(this);
            TaskExecutor.getInstance().cancel(removeKeepLive);
            TaskExecutor.getInstance().executeFastDelayed(removeKeepLive, 60 * 1000L);
        } else {
            removeSuicide(this);
        }
    }

    @Override
    public void killGracefully() {
        log.debug("onKillGracefully() start.");
        try {
            // Activities among the factors are finished and services are stopped; other factors
            // are only logged here and are left to the kill step.
            Iterator iterator = suicideFactorSet.iterator();
            while (iterator.hasNext()) {
                Object factor = iterator.next();
                log.info("onKillGracefully {}", factor);
                if (factor instanceof Activity) {
                    ((Activity) factor).finish();
                } else if (factor instanceof Service) {
                    ((Service) factor).stopSelf();
                }
            }

            deleteOldUsingPlugin();
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }
        // Runs even if finishing the factors threw, so the process always ends.
        forceKill(true);
        log.debug("onKillGracefully() end.");
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.suicide_manager;
    }

    @Override
    public void onActivityPause(Activity activity) {
        synchronized (this) {
            log.info("onActivityPause {}", activity);
            // Cleared only when the paused activity is the one last resumed, so a late pause from
            // an older activity keeps the newer one.
            if (activity == mCurrentActivity) {
                mCurrentActivity = null;
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        synchronized (this) {
            log.info("onActivityResume {}", activity);
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        log.debug("[onActivityStart()] [this:{}] [activity:{}]", this, activity);
        addSuicide(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        log.debug("onActivityStop()");
        removeSuicide(activity);
    }

    @Override
    public void onServiceCreate(Service service) {
        addSuicide(service);
    }

    @Override
    public void onServiceDestroy(Service service) {
        removeSuicide(service);
    }

    @Override
    public void removeSuicideFactor(Lifecycle factor) {
        removeSuicide(factor);
    }

}
