package com.ralsadex.joylockscreen.common.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The in-process event bus: subscribers register for an event class and receive every posted
 * event of that class (or a subclass) on the main thread. Subscribers are held weakly, so a view
 * that is gone drops out of the bus by itself.
 */
public class EventbusCenter {

    private static class Holder {
        static final EventbusCenter INSTANCE = new EventbusCenter();
    }

    private final Map<Class<?>, List<WeakReference<Subscriber<?>>>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventbusCenter getInstance() {
        return Holder.INSTANCE;
    }

    private EventbusCenter() {
    }

    public <T> void register(Class<T> eventClass, Subscriber<T> subscriber) {
        if (eventClass == null || subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            List<WeakReference<Subscriber<?>>> list = subscribers.get(eventClass);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(eventClass, list);
            }
            for (WeakReference<Subscriber<?>> ref : list) {
                if (ref.get() == subscriber) {
                    return;
                }
            }
            list.add(new WeakReference<Subscriber<?>>(subscriber));
        }
    }

    public void unregister(Class<?> eventClass, Subscriber<?> subscriber) {
        synchronized (subscribers) {
            List<WeakReference<Subscriber<?>>> list = subscribers.get(eventClass);
            if (list == null) {
                return;
            }
            Iterator<WeakReference<Subscriber<?>>> it = list.iterator();
            while (it.hasNext()) {
                Subscriber<?> s = it.next().get();
                if (s == null || s == subscriber) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Delivers at once when called on the main thread, else hands the delivery to it.
     */
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        List<Subscriber<Object>> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (Map.Entry<Class<?>, List<WeakReference<Subscriber<?>>>> entry : subscribers.entrySet()) {
                if (!entry.getKey().isInstance(event)) {
                    continue;
                }
                Iterator<WeakReference<Subscriber<?>>> it = entry.getValue().iterator();
                while (it.hasNext()) {
                    Subscriber<?> s = it.next().get();
                    if (s == null) {
                        it.remove();
                    } else {
                        targets.add((Subscriber<Object>) s);
                    }
                }
            }
        }
        for (Subscriber<Object> s : targets) {
            s.onEvent(event);
        }
    }
}
