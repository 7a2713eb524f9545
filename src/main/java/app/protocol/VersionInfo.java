package app.protocol;

import android.content.Context;

/**
 * The release type of the running build: stage builds are debuggable ones.
 */
public class VersionInfo {

    public static enum ReleaseType {
        stage, release
    }

    private final Context context;

    public VersionInfo(Context context) {
        this.context = context;
    }

    public ReleaseType getReleaseType() {
        boolean debuggable = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? ReleaseType.stage : ReleaseType.release;
    }
}
