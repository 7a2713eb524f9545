package app.protocol;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The tasks the task service is running; the callback runs each time the last one leaves.
 */
public class TaskSignalQueue implements Registry {

    private final Set<Object> tasks = Collections.synchronizedSet(new HashSet<Object>());
    private final Registry.Callback2 emptyCallback;

    public TaskSignalQueue(Registry.Callback2 emptyCallback) {
        this.emptyCallback = emptyCallback;
    }

    @Override
    public int count() {
        return tasks.size();
    }

    @Override
    public void add(Object obj) {
        tasks.add(obj);
    }

    @Override
    public void remove(Object obj) {
        boolean becameEmpty;
        synchronized (tasks) {
            becameEmpty = tasks.remove(obj) && tasks.isEmpty();
        }
        if (becameEmpty && emptyCallback != null) {
            emptyCallback.onDone();
        }
    }
}
