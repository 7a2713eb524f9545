package app.protocol;

import android.app.AlarmManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polls the push server: every message newer than the last one of its type is recorded and
 * handed to its handler.
 */
public class PushMessageTask extends ScheduledTask {

    private static final Logger log = LoggerFactory.getLoggerByClass(PushMessageTask.class);

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.get_push_message;
    }

    @Override
    public long getStartTime() {
        return AlarmManager.INTERVAL_HOUR;
    }

    @Override
    public void startServiceIfDue(Context context) {
        PushRequest request = new PushRequest();
        Object result = AppContext.getServerProvider().toBlockQuery(request, null, 20000L);
        if (!(result instanceof PushRequest)) {
            log.warn("push poll got no reply: {}", result);
            return;
        }
        List messages = ((PushRequest) result).getMessages();
        PushMessageDatabase database = (PushMessageDatabase) AppContext.getDatabaseProvider()
                .getDatabase(DatabaseType.TableName.push_message);
        if (messages == null || database == null) {
            return;
        }
        Map known = database.getAll();
        Map<Object, Long> handled = new HashMap<Object, Long>();
        for (Object item : messages) {
            PushMessageData message = (PushMessageData) item;
            PushMessageInfo last = known == null ? null : (PushMessageInfo) known.get(message.getType());
            long time = StringUtils2.parseLongOrDefault(message.getTime(), 0L);
            if (last != null && last.getTime() >= time) {
                continue;
            }
            Long seen = handled.get(message.getType());
            if (seen != null && seen >= time) {
                continue;
            }
            handled.put(message.getType(), time);
            database.updateByType(message.getType(), message.getTime());
            new PushMessageListener(message).attach(context);
        }
    }
}
