/*
 * Groups several NewDownloadTask children into one download and relays their events to attached
 * DownloadListeners. Children join through addListener, which detaches each one from any previous
 * group and makes this group its manager. Children then report back through the dispatch methods,
 * which call the listeners from a snapshot of the list. dispatchFinish and dispatchCancel first
 * check the other children, and only when all of them succeeded or were canceled do they notify
 * listeners and remove the group's key from the new-download provider. reset, close, release and
 * network changes are forwarded to each child.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskGroup implements TaskState, ItemListenerRegistry {

    /**
     * Created lazily by ensureChildren together with lock, so lock is non-null whenever this list
     * is; it stays null until the first child is added.
     */
    private volatile List children;
    /* For sync children list */
    private Lock lock;

    private String groupKey;

    /*Tag object. For return by {@link #getTag()}*/
    private Object tag;
    private Logger log = LoggerFactory.getLoggerByClass(this.getClass());
    /* The listeners */
    private final ArrayList listeners = new ArrayList();

    /**
     * Synchronized so that two first adds cannot create two separate lists and locks.
     */
    private synchronized void ensureChildren() {
        if (null == children) {
            lock = new ReentrantLock();
            children = new Vector();
        }
    }

    @Override
    public void addListener(TimedItem c) {
        if (c != null) {
            // Adding the group to itself is rejected, and an argument that is not a
            // NewDownloadTask fails the cast below with a ClassCastException.
            if (c == this) {
                throw new IllegalArgumentException("The Task that will be added can't be itself!");
            }
            ItemListenerRegistry parent = ((NewDownloadTask) c).getManager();
            // If the previous manager is this group, the task is removed and then added again, so
            // it is never listed twice.
            if (parent != null) {
                // Detach the task from the group it was registered with before
                parent.removeListener(c);
            }
            ensureChildren();
            try {
                // Holding the lock makes adding the child and setting its manager one step with
                // respect to removeListener, which takes the same lock.
                lock.lock();
                NewDownloadTask task = (NewDownloadTask) c;
                children.add(task);
                task.setManager(this);
            } catch (Exception e) {
                log.errorAuthored(LogTag.nibaogang, "[addChildren()]", e);
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public boolean attachListener(DownloadListener g) {
        // Null listeners and listeners already attached are refused with false, so each listener
        // is called once per event.
        if (g == null || listeners.contains(g)) {
            return false;
        }
        synchronized (listeners) {
            return listeners.add(g);
        }
    }

    /**
     * Gets the tag object.
     *
     * @return The tag object.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Removes all registered listeners.
     *
     * @return Always false.
     */
    @Override
    public boolean isBlank() {
        if (listeners != null) {
            listeners.clear();
        }
        return false;
    }

    @Override
    public void removeListener(TimedItem c) {
        // lock is created together with children, so this null check also keeps lock from being
        // used before it exists.
        if (c == null || children == null) {
            return;
        }
        try {
            lock.lock();
            children.remove(c);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }


    /**
     * Matches this task against a tag object.
     *
     * @param tag the tag object.
     * @return this task if its tag equals the given one, otherwise null.
     */
    @Override
    public TaskState withValue(Object tag) {
        // Matching calls equals on the given tag, so a null argument never matches, even when this
        // group's tag is also null.
        if (tag == null) {
            return null;
        } else if (!tag.equals(getTag())) {
            return null;
        }

        return this;
    }

    /**
     * Matches this task against a group key.
     *
     * @param names the group key.
     * @return this task if the key is not blank and equals its key, otherwise null.
     */
    @Override
    public TaskState withName(String names) {
        // A blank name never matches; otherwise the name must equal the key exactly, case
        // included.
        if (StringUtils2.isBlank(names)) {
            return null;
        } else if (!names.equals(getKey())) {
            return null;
        }
        return this;
    }

    @Override
    public String getKey() {
        return groupKey;
    }

    @Override
    public void setKey(String key) {
        groupKey = key;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Returns true when every child other than item reports success; item is skipped because it is
     * the one finishing now. Example: with children A, B and C, A reports its finish, B has
     * succeeded and C has not, so the result is false and nothing is dispatched. children must
     * already exist, because this method does not check it for null.
     */
    public boolean dispatchFinish(TimedItem item) {
        log.debug("[new_download] [group_task] [dispatchFinish] [groupKey:{}]", getKey());
        boolean allChildrenFinished = true;
        // Looping over a toArray copy keeps the loop unaffected by children added or removed
        // meanwhile, and the non-short-circuit & calls isSuccess on every child.
        for (NewDownloadTask task : (NewDownloadTask[]) children.toArray(new NewDownloadTask[0])) {
            if (task != item) {
                allChildrenFinished = task.isSuccess() & allChildrenFinished;
            }
        }
        //if all children finished,dispatch finished
        log.debug("[new_download] [group_task] [dispatchFinish] [groupKey:{}] [allChildrenFinished:{}]", getKey(), allChildrenFinished);
        if (allChildrenFinished) {
            // Listeners are called only when item is a TaskState; the key is removed below either
            // way.
            if (item instanceof TaskState) {
                synchronized (listeners) {
                    if (!listeners.isEmpty()) {
                        // Listeners are copied to an array and each call has its own try, so one
                        // failing listener does not stop the rest.
                        for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                            try {
                                l.onResume((TaskState) item);
                            } catch (Exception e) {
                                log.errorAuthored(LogTag.zhangbo, e);
                            }
                        }
                    }
                }
            }
            AppContext.getNewDownloadProvider().remove(getKey());
        }
        return allChildrenFinished;
    }

    /**
     * Unlike dispatchFinish, every listener hears of the failure at once without any check of the
     * other children, and the group stays registered with the provider.
     */
    public boolean dispatchFinishError(TimedItem item, DownloadException e) {
        log.debug("[new_download] [group_task] [dispatchFinish] [groupKey:{}]", getKey());
        if (item instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onFail((TaskState) item, e);
                        } catch (Exception ex) {
                            log.errorAuthored(LogTag.zhangbo, ex);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like dispatchFinish with isCanceled in place of isSuccess, but returns false even when
     * every other child is canceled.
     */
    public boolean dispatchCancel(TimedItem item) {
        log.debug("[new_download] [group_task] [dispatchCancel] [groupKey:{}]", getKey());
        boolean allChildrenCanceled = true;
        for (NewDownloadTask task : (NewDownloadTask[]) children.toArray(new NewDownloadTask[0])) {
            if (task != item) {
                allChildrenCanceled = task.isCanceled() & allChildrenCanceled;
            }
        }
        //if all children canceled,dispatch canceled
        log.debug("[new_download] [group_task] [dispatchCancel] [groupKey:{} allChildrenCanceled:{}]", getKey(), allChildrenCanceled);
        if (allChildrenCanceled) {
            if (item instanceof TaskState) {
                synchronized (listeners) {
                    if (!listeners.isEmpty()) {
                        for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                            try {
                                l.onPause((TaskState) item);
                            } catch (Exception e) {
                                log.errorAuthored(LogTag.zhangbo, e);
                            }
                        }
                    }
                }
            }
            AppContext.getNewDownloadProvider().remove(getKey());
        }
        return false;
    }

    /**
     * Progress is passed to each listener as reported, with no combining across children.
     */
    public void dispatchProgress(TimedItem c, long progress) {
        if (c instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onProgress((TaskState) c, progress);
                        } catch (Exception e) {
                            log.errorAuthored(LogTag.zhangbo, e);
                        }
                    }
                }
            }
        }
    }

    public boolean dispatchProgressRange(TimedItem c, long oldValue, long newValue) {
        if (c instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onRange((TaskState) c, newValue, oldValue);
                        } catch (Exception e) {
                            log.errorAuthored(LogTag.zhangbo, e);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Forwarded to every child; the getChildCount check skips the loop while children is still
     * null.
     */
    @Override
    public void reset() {
        if (getChildCount() > 0) {
            for (NewDownloadTask task : (List<NewDownloadTask>) children) {
                task.reset();
            }
        }
    }

    @Override
    public void close() {
        if (getChildCount() > 0) {
            for (NewDownloadTask task : (List<NewDownloadTask>) children) {
                task.close();
            }
        }
    }

    @Override
    public void release() {
        if (getChildCount() > 0) {
            for (NewDownloadTask task : (List<NewDownloadTask>) children) {
                task.release();
            }
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int findIndex(int oldState, int newState) {
        // Apply to each child the action it reports for the network change
        if (children == null) {
            // A group with no children returns 4 without touching anything.
            return 4;
        }
        for (NewDownloadTask task : (List<NewDownloadTask>) children) {
            try {
                // Each child decides its own action code: 1 restarts it with reset, 2 and 4 close
                // it, 3 releases it, and other values leave it alone.
                int index = task.findIndex(oldState, newState);
                switch (index) {
                    case 1:
                        log.warn("[new_download] [download_net_change] [group] change start<===========net");
                        task.reset();
                        break;
                    case 2:
                        log.warn("[new_download] [download_net_change] [group] change pause<===========net");
                        task.close();
                        break;
                    case 3:
                        log.warn("[new_download] [download_net_change] [group] change cancel<===========net");
                        task.release();
                        break;
                    case 4:
                        log.warn("[new_download] [download_net_change] [group] change none<===========net");
                        task.close();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                log.errorAuthored(LogTag.nibaogang, e);
            }
        }
        // The group itself always returns 4, whatever its children returned.
        return 4;
    }

    @Override
    public boolean dispatchAdd() {
        return false;
    }

    /**
     * Always returns false; listeners are called only when item is a TaskState.
     */
    public boolean dispatchAdd(TimedItem item) {
        if (item instanceof TaskState) {
            synchronized (listeners) {
                for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                    try {
                        l.onStart((TaskState) item);
                    } catch (Exception e) {
                        log.errorAuthored(LogTag.zhangbo, e);
                    }
                }
            }
        }
        return false;
    }

    public boolean dispatchStart(TimedItem item) {
        if (item instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onCancel((TaskState) item);
                        } catch (Exception e) {
                            log.errorAuthored(LogTag.zhangbo, e);
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean dispatchResume(TimedItem c) {
        if (c instanceof TaskState) {
            synchronized (listeners) {
                for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                    try {
                        l.onRetry((TaskState) c);
                    } catch (Exception e) {
                        log.errorAuthored(LogTag.zhangbo, "[onResume]", e);
                    }
                }
            }
        }
        return false;
    }

    public boolean dispatchError(TimedItem c, DownloadException e) {
        if (c instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onComplete((TaskState) c, e);
                        } catch (Exception ex) {
                            log.errorAuthored(LogTag.zhangbo, ex);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gets the number of the Task's child.
     */
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Passes oldValue and newValue to onUpdate in the order they were received.
     */
    public void dispatchSizeChanged(TimedItem c, long oldValue, long newValue) {
        if (c instanceof TaskState) {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (DownloadListener l : (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()])) {
                        try {
                            l.onUpdate((TaskState) c, oldValue, newValue);
                        } catch (Exception e) {
                            log.errorAuthored(LogTag.zhangbo, e);
                        }
                    }
                }
            }
        }
    }

}
