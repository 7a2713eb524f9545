package app.protocol;

import android.content.Context;
import android.content.Intent;

/**
 * The SDK's side of the lock service: whether the lockscreen module runs, and what the plug-in
 * loader asks of it (channel, account, version, releasing and holding the service).
 */
public class LockServiceManager {

    private static final LockServiceManager instance = new LockServiceManager();

    public static LockServiceManager getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return AppContext.getLockScreenProvider().isEnable();
    }

    /** Hands a start intent (or a restart, null) to the lockscreen module. */
    public void handleIntent(Intent intent) {
        AppContext.getLockScreenProvider().startModule(intent);
    }

    public long getChannelId() {
        return AppContext.getStatusProvider().getChannel();
    }

    /** The registered account: uid and password (nulls before registration). */
    public String[] getUidAndPassword() {
        InitStateManager state = new InitStateManager();
        return new String[] { state.getUid(), state.getPassword() };
    }

    public String getSoftVersion() {
        return AppContext.getStatusProvider().getSoftVersion();
    }

    public void releaseService() {
        AppContext.getLockScreenProvider().finishModule();
    }

    public void blockService() {
        AppContext.getLockScreenProvider().startModule();
    }
}
