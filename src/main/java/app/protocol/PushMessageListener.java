package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.intf.module.IPushModule;
import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * Handles one received push message: its content type's handler acts on it.
 */
public class PushMessageListener extends ScheduledTask {

    private static final Logger log = LoggerFactory.getLoggerByClass(PushMessageListener.class);

    public PushMessageListener() {
    }

    public PushMessageListener(PushMessageData message) {
        getExtras().putString("type", message.getType());
        getExtras().putString("time", message.getTime());
    }

    @Override
    public EventAttributes.TaskType getOperationType() {
        return EventAttributes.TaskType.handle_push_message;
    }

    @Override
    public void startServiceIfDue(Context context) {
        String type = getExtras().getString("type");
        if (type == null) {
            return;
        }
        PushMessageData message = new PushMessageData();
        message.setType(type);
        message.setTime(getExtras().getString("time"));
        try {
            IPushModule push = (IPushModule) IModuleProvider.ModuleType.push.getProvider(IPushModule.class);
            push.getContentHandler(PushConstants.ContentType.valueOf(type)).handleMessage(message);
        } catch (Exception e) {
            log.warn("push message {} not handled", type, e);
        }
    }
}
