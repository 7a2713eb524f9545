package app.protocol;

import com.selrorix.framework.provider.intf.IModuleProvider;

import java.util.List;

/**
 * On a switch list push, fetches the switch list and applies it: module switches turn modules on
 * or off, function switches turn features on or off.
 */
public class SwitchListHandler implements Sessionable {

    private static final Logger log = LoggerFactory.getLoggerByClass(SwitchListHandler.class);

    @Override
    public PushConstants.ContentType getTimeType() {
        return PushConstants.ContentType.switch_list;
    }

    @Override
    public void handleMessage(PushMessageData message) {
        SwitchPushRequest request = new SwitchPushRequest();
        Object result = AppContext.getServerProvider().toBlockQuery(request, null, 20000L);
        if (!(result instanceof SwitchPushRequest)) {
            log.warn("switch list not received: {}", result);
            return;
        }
        List switches = ((SwitchPushRequest) result).getSwitches();
        if (switches == null) {
            return;
        }
        for (Object item : switches) {
            apply((SwitchData) item);
        }
    }

    private void apply(SwitchData data) {
        log.info("switch {} {} {}", data.getType(), data.getName(), data.getValue());
        if (SwitchData.SwitchKind.module_enable.name().equals(data.getType())) {
            IModuleProvider.ModuleType.fromName(data.getName()).setEnableAndNotify(data.isEnabled());
        } else if (SwitchData.SwitchKind.module_exist.name().equals(data.getType())) {
            IModuleProvider.ModuleType.fromName(data.getName()).setExistsAndNotify(data.isEnabled());
        } else if (SwitchData.SwitchKind.function_enable.name().equals(data.getType())) {
            FeatureStatus status = FeatureStatus.fromName(data.getName());
            if (status != null) {
                status.setActive(data.isEnabled());
            }
        }
    }
}
