package app.protocol;

import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named message channels ("key_server", "key_content"): a dispatched message reaches every
 * listener of its channel, on the sender's thread.
 */
public class MessageCenter {

    private static final MessageCenter instance = new MessageCenter();

    private final Map<String, List<MessageListener>> listeners = new ConcurrentHashMap<String, List<MessageListener>>();

    public static MessageCenter getInstance() {
        return instance;
    }

    public void register(String key, MessageListener listener) {
        List<MessageListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<MessageListener>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void dispatch(String key, Message message) {
        List<MessageListener> list = listeners.get(key);
        if (list != null) {
            for (MessageListener listener : list) {
                listener.onMessage(message.what, message.obj == null ? null : message.obj.toString());
            }
        }
    }
}
