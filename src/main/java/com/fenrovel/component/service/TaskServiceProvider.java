/*
 * Runs background tasks described by LaunchConfig objects by sending intents to a task service and
 * by arming AlarmManager alarms for repeating or delayed runs. execute and initSelrorixTask record
 * each task type's class in taskMap, so createTask and createVlieTask can later build fresh
 * instances by reflection from an intent action or a TaskType. The service handler turns each
 * start command into a TaskRunnable, which stays in taskSignalQueue while it runs on a cached
 * pool. When the queue calls back onDone, killSelf is scheduled 40 seconds later, and addTask or a
 * new start command cancels it. TimingPrefs records which types are registered and already
 * elapsed, and regTask, restartTimerTask and unregTask decide what to do from that record.
 */
package com.fenrovel.component.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.abs.AbstractServiceHandler;
import com.selrorix.common.lib.intf.handler.IServiceHandler;
import com.selrorix.common.lib.intf.provider.ITaskServiceProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IProguard;

import app.protocol.FeatureStatus;
import app.protocol.LaunchConfig;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.NullChecker;
import app.protocol.PackageChecker;
import app.protocol.AppContext;
import app.protocol.Registry;
import app.protocol.ScheduledTask;
import app.protocol.TaskExecutor;
import app.protocol.TaskSignalQueue;
import app.protocol.TimingPrefs;
import app.protocol.TimingServerTask;
import app.protocol.EventAttributes.TaskType;
import app.protocol.EventAttributes.TriggerType;
import app.protocol.SelrorixTaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskServiceProvider extends AbstractModuleProvider implements ITaskServiceProvider, IProguard {
    /**
     * HAS_EXE_TAG is the intent extra key, and its value is EXE_CYCLE or EXE_DELAY, so
     * TaskRunnable can tell whether a repeating alarm fired it.
     */
    private static final String EXE_CYCLE = "exe_cycle";
    private static final String EXE_DELAY = "exe_delay";
    private static final String HAS_EXE_TAG = "has_exe_tag";
    private static Logger log = LoggerFactory.getLoggerByClass(TaskServiceProvider.class);
    private long lastRecordTime;
    /**
     * Maps each TaskType to the LaunchConfig class to instantiate for it. It is concurrent because
     * execute and initSelrorixTask write it while pool threads read it in createTask.
     */
    private Map taskMap = new ConcurrentHashMap();
    private ThreadFactory factory = new ThreadFactory() {

        @Override public Thread newThread(Runnable r) {
            return new Thread(r, "task_service");
        }
    };
    /**
     * The cached pool starts a thread for each TaskRunnable that runs at the same time as others,
     * and it reuses idle threads.
     */
    private ExecutorService pool = Executors.newCachedThreadPool(factory);
    /**
     * Holds the wall-clock time of the last signal that signalTriggerType accepted. With -1, now
     * minus lastTime is far above 20 minutes, so the first signal always passes.
     */
    private long lastTime = -1L;
    private long lastAwakeMainProcessTime = -1L;
    private Runnable killSelf = new Runnable() {

        @Override public void run() {
            // taskSignalQueue is declared after this field, so an unset queue is counted as size
            // 0.
            int size = taskSignalQueue == null ? 0 : taskSignalQueue.count();
            log.info("kill self service, size={}", size);
            log.info("kill self service success");
            if (!PackageChecker.isForeignPackage()) {
            }
            log.debug("selrorix_task_service_for_3part");
            SelrorixTaskScheduler.resetInstance();
        }
    };

    private Registry.Callback2 emptyCallBack = new Registry.Callback2() {

        @Override public void onDone() {
            // The 40,000 ms delay gives new work a window to arrive, because addTask and
            // onStartCommand cancel the pending killSelf.
            TaskExecutor.getInstance().executeSubDelayed(killSelf, 40 * 1000L);
        }
    };

    /**
     * Declared after emptyCallBack, so the callback it receives is already set when it is built.
     */
    private Registry taskSignalQueue = new TaskSignalQueue(emptyCallBack);

    private void cancelTimerTask(Context context, LaunchConfig task) {
        log.debug("cancelTimerTask context:{},task:{}", context, task);
        if (!PackageChecker.isForeignPackage()) {
        }
        log.info("SystemProcess cancelTimerTask");
        SelrorixTaskScheduler.getInstance().cancelTimer(task);
    }

    /**
     * Parses the intent action back into a TaskType, and builds a task only for types already
     * recorded in taskMap. It restores the task's state from the "taskData" bundle that
     * getSpecifiedIntent or schedule put there. Any throwable is logged, and the method returns
     * null.
     */
    private LaunchConfig createTask(Intent intent) {
        try {
            TaskType taskType = TaskType.parse(intent.getAction());

            if (null != taskType && taskMap.containsKey(taskType)) {
                Class taskClass = (Class) taskMap.get(taskType);

                // Needs an accessible no-argument constructor. Otherwise the exception is caught
                // below and the method returns null.
                LaunchConfig flower = (LaunchConfig) taskClass.newInstance();

                Bundle bundleExtra =
                        intent.getBundleExtra("taskData");

                log.debug("Bundle={} taskType={}", bundleExtra, taskType);

                if (bundleExtra != null) {
                    flower.restoreState(bundleExtra);
                }

                log.debug("getSelrorixTask selrorixTask={}", flower);
                return flower;
            }
        } catch (Throwable e) {
            log.errorAuthored(LogTag.nibaogang, e);
        }

        return null;
    }

    /**
     * With isCycle set, getStartTime is used as the repeat interval; otherwise getEndTime is the
     * one-shot delay. No alarm is set for a null task, in a foreign package, or when there is no
     * AlarmManager.
     */
    public void schedule(Context context, LaunchConfig selrorixTask, Intent intent, boolean isCycle) {
        log.debug("[TaskServiceProvider] schedule context:{},task:{},intent:{},isCycle:{}", context, selrorixTask, intent,
                isCycle);

        if (null == selrorixTask) {
            log.warn("selrorix task is null!");
        } else {
            if (PackageChecker.isForeignPackage()) {
                log.info("isRunOnSystemProcess return !");

                return;
            }

            long time;

            if (isCycle) {
                // Example: a start time of 3,600,000 makes the first run one hour from now, and
                // then one run every hour.
                time = selrorixTask.getStartTime();
            } else {
                time = selrorixTask.getEndTime();
            }

            log.debug("SelrorixTaskService schedule task={}, isCycleOrDelay={},time={},requestCode={}",
                    selrorixTask.getSource(), isCycle, time, selrorixTask.getStatus());

            // Only ScheduledTask instances get the TIMER trigger type and have their extras
            // written to the intent. Other tasks keep whatever extras the intent already carries.
            if (selrorixTask instanceof ScheduledTask) {
                ((ScheduledTask) selrorixTask).setTriggerType(TriggerType.TIMER);
                intent.putExtra("taskData", selrorixTask.getExtras());
            }

            AlarmManager systemService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (systemService == null) {
                return;
            }

            if (isCycle) {
                intent.putExtra(HAS_EXE_TAG, EXE_CYCLE);
            } else {
                intent.putExtra(HAS_EXE_TAG, EXE_DELAY);
            }

            intent.setPackage(context.getPackageName());

            // The request code is the task's getStatus value. With FLAG_UPDATE_CURRENT, a matching
            // earlier PendingIntent gets its extras replaced, and an alarm set with it replaces
            // that PendingIntent's previous alarm. isAreadySetTimer looks the PendingIntent up
            // with the same code.
            PendingIntent pendingIntent = PendingIntent.getService(context, selrorixTask.getStatus(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (isCycle) {
                log.info("[SelrorixTaskService] [next awake intervalMillis] [" + time + "]");

                // The feature flag picks between an inexact repeating alarm on the wall clock and
                // an exact repeating alarm on the boot-relative clock. Neither uses a _WAKEUP
                // type, so a sleeping device does not wake for them.
                if (FeatureStatus.stage_push_convenience.isActive()) {
                    log.info("[SelrorixTaskService] stage_push_convenience is opened");
                    systemService.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + time, time,
                            pendingIntent);
                } else {
                    systemService.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, time,
                            pendingIntent);
                }
            } else {
                // Example: an end time of 30,000 fires once 30 seconds from now, and changes to
                // the wall clock do not move it.
                long elapsedRealtime = SystemClock.elapsedRealtime() + time;
                log.info("[SelrorixTaskService] [next awake time] [" + elapsedRealtime + "]");
                systemService.set(AlarmManager.ELAPSED_REALTIME, elapsedRealtime, pendingIntent);
            }

        }
    }

    /**
     * killSelf is cancelled on both sides of the add, so a pending shutdown does not run while new
     * work is being queued.
     */
    @Override public void addTask(Object taskRunnable) {
        TaskExecutor.getInstance().cancel(killSelf);
        taskSignalQueue.add(taskRunnable);
        TaskExecutor.getInstance().cancel(killSelf);
    }

    @Override public IServiceHandler createTaskServiceHandler() {
        return new SelroRixTaskServiceHandler();
    }

    /**
     * Builds a fresh instance of the class recorded for the type, without restoring any state. It
     * returns null if the type was never recorded or if instantiation fails.
     */
    public LaunchConfig createVlieTask(TaskType taskType) {
        LaunchConfig flower;

        try {
            Class taskClass = (Class) taskMap.get(taskType);
            if (taskClass != null) {
                flower = (LaunchConfig) taskClass.newInstance();

                log.debug("getSelrorixTask selrorixTask={}", flower);
                return flower;
            } else {
                return null;
            }
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang, e);
            return null;
        }
    }

    /**
     * Records the task's class, builds its service intent, and starts the service only when the
     * network check passes. It returns the started component, or null otherwise. A null task is
     * rejected at the start.
     */
    @Override public ComponentName execute(LaunchConfig task) {
        ComponentName comp = null;
        NullChecker.checkNotNull(task);
        log.info("SelrorixExecutorService executing {}", task);

        final Intent specifiedIntent = getSpecifiedIntent(task);
        TaskType taskType = task.getSource();

        // Recording the class here lets pool threads rebuild this type later from the intent
        // action in createTask.
        if (!taskMap.containsKey(taskType)) {
            taskMap.put(taskType, task.getClass());
        }

        if (null != specifiedIntent) {
            if (!PackageChecker.isForeignPackage()) {
            }
            log.info("shell product start selrorix task");

            if (AppContext.getStatusProvider().checkNetwork()) {
                specifiedIntent.setPackage(AppContext.getContext().getPackageName());
                // Replaces the component that getSpecifiedIntent set with the application
                // context's package name and the service class name.
                specifiedIntent.setClassName(AppContext.getContext().getPackageName(),
                        AppContext.getStatusProvider().getSelrorixTaskServiceClassName());

                SelrorixTaskScheduler instance = SelrorixTaskScheduler.getInstance();

                comp = instance.startService(specifiedIntent);
            } else {
                log.info("shell product start selrorix task");
            }
        }

        return comp;
    }

    /**
     * Builds the intent aimed at the task service class. Its action is the TaskType name, which
     * createTask parses back, and the task extras go under "taskData".
     */
    @Override public Intent getSpecifiedIntent(LaunchConfig task) {
        Intent intent = new Intent();

        intent.setClassName(getContext(), AppContext.getStatusProvider().getSelrorixTaskServiceClassName());

        String packageName = getContext().getPackageName();

        log.info("PackageName is " + packageName);
        intent.setPackage(packageName);

        log.debug("TaskServiceProvider task={},taskType={}", task.getClass().getSimpleName(), task.getSource());

        intent.putExtra("taskData", task.getExtras());

        intent.setAction(task.getSource().name());

        return intent;
    }

    /**
     * Records the task's class. Persistent types are then registered through regTask on an
     * executor thread, not on the caller's thread.
     */
    @Override public void initSelrorixTask(LaunchConfig task) {

        final TaskType taskType = task.getSource();

        log.debug("initSelrorixTask SelrorixTaskType={},selrorixTaskCreater={},isContains={}", taskType, task,
                taskMap.containsKey(taskType));

        if (!taskMap.containsKey(taskType)) {
            taskMap.put(taskType, task.getClass());
        }

        if (taskType.getPersistent()) {

            Runnable runable = new Runnable() {

                @Override public void run() {
                    regTask(taskType);
                }
            };
            TaskExecutor.getInstance().execute(runable);
        }

    }

    /**
     * Answers false outside the main process. FLAG_NO_CREATE returns null when no PendingIntent
     * exists for the same request code and an equal intent. Intent equality ignores extras, so a
     * non-null result means a timer with this code and intent is present.
     */
    public boolean isAreadySetTimer(LaunchConfig task) {
        if (!AppContext.getStatusProvider().isMainProcess()) {
            return false;
        }

        AlarmManager systemService = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        if (systemService == null) {
            return false;
        }

        Intent specifiedIntent = getSpecifiedIntent(task);

        if (specifiedIntent != null) {
            PendingIntent pendingIntent = PendingIntent.getService(getContext(), task.getStatus(), specifiedIntent,
                    PendingIntent.FLAG_NO_CREATE);

            return pendingIntent != null;
        }

        return false;
    }

    @Override public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.task_service;
    }

    /**
     * Records the first run on an executor thread. The TimingServerTask is initialized only in the
     * main process or in a foreign package.
     */
    @Override protected void onCreate() {
        super.onCreate();
        log.debug("TaskServiceProvicer onCreate process={}", AppContext.getStatusProvider().getProcessType());

        TaskExecutor.getInstance().execute(new Runnable() {

            @Override public void run() {
                TimingPrefs timingPrefs2 = new TimingPrefs();

                timingPrefs2.recordFirstRun();
            }
        });
        log.info("regTask : initFirstTime");

        if (AppContext.getStatusProvider().isMainProcess() || PackageChecker.isForeignPackage()) {
            initSelrorixTask(new TimingServerTask());
        }
    }

    @Override protected void onStop() {
        log.debug("onStop");
        super.onStop();
    }

    /**
     * Marks the type as registered every time. The task is executed only when TimingPrefs says its
     * timer has not elapsed, and in that case the elapsed mark is recorded first, so a repeated
     * call takes the "already started" branch.
     */
    @Override public void regTask(TaskType taskType) {
        log.info("regTaskReal taskName={}", taskType);

        if (taskType == null) {
            return;
        }
        TimingPrefs timingPrefs = new TimingPrefs();
        timingPrefs.markRegistered(taskType);

        if (!timingPrefs.isTimerElapsed(taskType)) {
            timingPrefs.recordElapsed(taskType);
            final LaunchConfig flower = createVlieTask(taskType);

            log.info(" [TimingNetworkRegistry] Start timer Task : {}", taskType);
            if (null == flower) {
                log.errorAuthored(LogTag.songwenjun, "regTaskReal allTastMap is error, taskName={}", taskType);
            } else {
                execute(flower);
            }
        } else {
            log.info("task has started {}", taskType);
        }
    }

    @Override public void removeTask(Object taskRunner) {
        taskSignalQueue.remove(taskRunner);
    }

    /**
     * Walks every TaskType, and cancels then re-executes each one that TimingPrefs reports as
     * registered.
     */
    @Override public void restartTimerTask() {
        TimingPrefs timingPrefs = new TimingPrefs();

        log.info("Start AllTimerTask!");

        TaskType allTask[] = TaskType.values();
        for (TaskType type : allTask) {

            // A registered type whose class is missing is skipped, and later types are still
            // restarted.
            if (timingPrefs.isRegistered(type, type.getPersistent())) {
                LaunchConfig flower = createVlieTask(type);
                if (null == flower) {
                    log.errorAuthored(LogTag.songwenjun, "restartTimerTask allTastMap is error, taskName={}",
                            type);

                    continue;
                }
                try {
                    // The old alarm is cancelled before execute, so the restart does not leave the
                    // earlier timer in place.
                    cancelTimerTask(getContext(), flower);
                    execute(flower);
                } catch (Exception exception) {
                    log.errorAuthored(LogTag.songwenjun, exception);
                }
            }

        }
    }

    /**
     * Accepts at most one signal per 20 minutes, except NET_CHANGE signals, which always pass.
     * Example: with lastTime at 10:00, a signal at 10:15 (900,000 ms, below 1,200,000) is
     * rejected, and one at 10:25 is accepted. If the clock went back so that lastTime is after
     * now, the signal passes. Synchronizing on this makes the check and the update of lastTime one
     * step.
     */
    @Override public void signalTriggerType(TriggerType triggerType) {
        synchronized (this) {
            long now = System.currentTimeMillis();

            log.info("try awaking backstage task system,awaking type is :{}, awaking time is :{}",
                    new Object[] { triggerType.name(), now });
            if ((now - lastTime < 20 * 60 * 1000L) && lastTime <= now && triggerType != TriggerType.NET_CHANGE) {

                    log.info("awake backstage task system fail, Minimum time interval is not allowed ,awaking time :{}");

            } else {
                log.info("awake backstage task system success, awaking time :{}", Long.valueOf(now));
                lastTime = now;
                AppContext.getTaskServiceProvider().execute(new TimingServerTask(triggerType));
            }
        }
    }

    /**
     * Clears the type's timer state in TimingPrefs first, then cancels the alarm through a fresh
     * instance. If the type is not in taskMap, the prefs are still cleared but no alarm is
     * cancelled.
     */
    @Override
    public void unregTask(TaskType taskType) {
        log.info("unregTask task={}, process={}", taskType,
                AppContext.getStatusProvider().getProcessType());

        if (taskType == null) {
            return ;
        }

        TimingPrefs timingPrefs = new TimingPrefs();
        timingPrefs.clearTimer(taskType);

        LaunchConfig flower = createVlieTask(taskType);
        if (null == flower) {
            log.errorAuthored(LogTag.songwenjun,
                    "unregTask allTastMap is error, taskName={}", taskType);
            return;
        }

        log.debug("unregTaskReal taskName={}", taskType);

        cancelTimerTask(AppContext.getContext(), flower);

    }

    /**
     * Never binds. Each non-null start command cancels killSelf, queues a TaskRunnable and runs it
     * on the pool. START_NOT_STICKY keeps the system from restarting the service with a null
     * intent after it is killed.
     */
    class SelroRixTaskServiceHandler extends AbstractServiceHandler {

        @Override public IBinder onBind(Intent paramIntent) {
            return null;
        }

        @Override public int onStartCommand(Intent intent, int paramInt1, int paramInt2) {
            if (intent != null) {
                TaskExecutor.getInstance().cancel(killSelf);
                final TaskRunnable taskRunnable = new TaskRunnable(intent);
                taskSignalQueue.add(taskRunnable);
                pool.execute(taskRunnable);
            }

            return Service.START_NOT_STICKY;
        }
    }

    /**
     * Rebuilds the task from the intent, attaches it to the context, and then decides whether to
     * reschedule it. The finally block always removes the runnable from the queue, which can lead
     * to onDone and a delayed killSelf.
     */
    @TargetApi(12)
    class TaskRunnable implements Runnable {
        private final Intent intent;

        TaskRunnable(final Intent intent) {
            this.intent = intent;
        }

        @Override public void run() {
            // createTask catches its own failures, so a null result still reaches the finally
            // removal.
            LaunchConfig selrorixTask = createTask(intent);
            try {
                if (null == selrorixTask) {
                    log.warn("selrorix task is null!");

                    return;
                }

                final String taskName = selrorixTask.getSource().name();
                String awakingType = selrorixTask.getExtras().getString("triggerType", "awake by system " +
                        "broadCastReceiver");

                log.info("backstage task system start up timing task ,task type is :{}, awaking type :{}",
                        new Object[] { taskName, awakingType });
                selrorixTask.attach(getContext());
                log.info("[SelrorixTaskService]  end  task : {}", taskName);

                // Example: a task with a start time of 60,000 that arrives from a delay alarm or a
                // direct start gets a repeating alarm every 60 seconds. When it arrives from that
                // repeating alarm (EXE_CYCLE), it is not scheduled again. A start time of 0
                // arriving through the repeating alarm cancels that alarm.
                if ((selrorixTask.getStartTime() > 0) && (!EXE_CYCLE.equals(intent.getStringExtra(HAS_EXE_TAG)))) {
                    log.info("[SelrorixTaskService]  this task is Cycle ,task : {} , time : {} ", taskName,
                            selrorixTask.getStartTime());
                    if (!PackageChecker.isForeignPackage()) {
                    }
                    SelrorixTaskScheduler instance = SelrorixTaskScheduler.getInstance();
                    instance.scheduleTask(selrorixTask, intent, true);
                } else if ((selrorixTask.getStartTime() <= 0) && (EXE_CYCLE.equals(intent.getStringExtra(HAS_EXE_TAG)))) {
                    cancelTimerTask(getContext(), selrorixTask);
                }
            } catch (Exception exception) {
                log.errorAuthored(LogTag.songwenjun, "[SelrorixTaskService] run exception ", exception);
            } finally {
                taskSignalQueue.remove(this);
            }
        }
    }
}
