/*
 * Singleton bridge that relays server-side events to a Handler given through setCallbackHandler
 * and passes requests on to the FilePathKeyHelper singleton. init registers it under key_server,
 * the key to which MagazineContentManager dispatches its 1001, 2001, 1004 and 3004 reports.
 * onMessage relays six known codes to notifyCallback, which wraps each in an Android Message. Most
 * request methods catch exceptions, log them and return false or null instead of throwing.
 */
package app.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

/**
 * <p/>
 * magazine server client.
 */
public class MagazineServerClient implements MessageListener {
    private static MagazineServerClient instance;
    private Handler callbackHandler;

    public static MagazineServerClient getInstance() {
        if (instance == null) {
            synchronized (MagazineServerClient.class) {
                if (instance == null) {
                    instance = new MagazineServerClient();
                }
            }
        }

        return instance;
    }

    /**
     * method : setCallbackHandler
     * Description: call back for magazine msg.
     *
     * @param handler handler
     * @return Boolean whether success
     */
    public boolean setCallbackHandler(Handler handler) {
        TraceLog.debug("Server", "[server] [setSampleMagazineCallbackHandler]");
        // A null handler is rejected, and any handler set earlier is kept.
        boolean result = false;
        if (handler != null) {
            this.callbackHandler = handler;
            result = true;
        }
        return result;
    }

    private void notifyCallback(int message, String gid) {
        TraceLog.info("Server", "[server] [notify] message=%s", message);
        if (callbackHandler != null) {
            Message msg = Message.obtain();
            msg.what = message;
            // A non-empty gid is sent as the values string. Otherwise a 1001 carries the content
            // json path from getPath(null), or is turned into 2001 when no path is available, so
            // the callback never gets a 1001 without data.
            if (!TextUtils.isEmpty(gid)) {
                Bundle data = new Bundle();
                data.putString("values", gid);
                msg.setData(data);
            } else if (message == 1001) {
                String temp = getPath(null);
                if (!TextUtils.isEmpty(temp)) {
                    Bundle data = new Bundle();
                    data.putString("values", temp);
                    msg.setData(data);
                } else {
                    msg.what = 2001;
                }
            }
            // Other codes with no gid go out without a data bundle.
            callbackHandler.sendMessage(msg);
        } else {
            // Events that arrive before setCallbackHandler are logged and dropped.
            TraceLog.error("Server", "sample magazine callback handler is null");
        }
    }


    /**
     * get the content json path.
     *
     * @param id content id
     * @return content json path
     */
    public String getPath(String id) {
        String result = null;
        try {
            // An error from the helper is logged and yields null, which notifyCallback treats as
            // having no path.
            result = FilePathKeyHelper.getInstance().getContentJsonForKey(id);
        } catch (Exception e) {
            TraceLog.error("Server", "path is null", e);
        }

        return result;
    }

    /**
     * get the sdk version.
     *
     * @return version info
     */
    public String getStatus() {
        // Returns the helper's SDK version string; unlike the neighbouring methods, it lets
        // exceptions propagate.
        return FilePathKeyHelper.getInstance().getSdkVersion();
    }


    /**
     * get current Path
     *
     * @return current path
     */
    public String getCurrentPath() {
        String result = null;
        try {
            result = FilePathKeyHelper.getInstance().getSourcesJson();
        } catch (Exception e) {
            TraceLog.error("Server", "path is null", e);
        }
        return result;
    }

    /**
     * set the content json path.
     *
     * @param path content json path
     * @return whether ok.
     */
    public boolean setPath(String path) {
        boolean result = false;
        try {
            // Same pattern as the other setters: an exception is logged and gives false.
            result = FilePathKeyHelper.getInstance().setSdkPath(path);
        } catch (Exception e) {
            TraceLog.error("Server", "[server] [set_path]", e);
        }

        return result;
    }

    /**
     * set download flag for the sdk.
     *
     * @param flag download flag
     * @return whether ok.
     */
    public boolean setFlag(int flag) {
        boolean result = false;
        try {
            result = FilePathKeyHelper.getInstance().setNetworkFlag(flag);
        } catch (Exception e) {
            TraceLog.error("Server", "[server] [set_flag]", e);
        }
        return result;
    }

    /**
     * start or stop the task.
     *
     * @param enabled enabled
     * @return whether ok
     */
    public boolean switchTask(boolean enabled) {
        boolean result = false;
        try {
            // true starts the task and false stops it through the helper; an exception gives
            // false.
            result = enabled ? FilePathKeyHelper.getInstance().startTask() :
                    FilePathKeyHelper.getInstance().stopTask();
        } catch (Exception e) {
            TraceLog.error("Server", "change task", e);
        }
        return result;
    }

    /**
     * set the task enabled.
     *
     * @param enabled enabled
     * @return whether ok
     */
    public boolean changeTask(boolean enabled) {
        // Unlike the other calls, exceptions are not caught here, and the result is always true.
        FilePathKeyHelper.getInstance().setEnabled(enabled);
        return true;
    }

    /**
     * delete contents.
     *
     * @param json json String
     * @return Boolean whether ok
     */
    public boolean deleteContents(String json) {
        boolean result = false;
        try {
            // The argument is split by MagazineJson.splitCsv into the list of ids passed to
            // deleteContents; a failure in either step returns false.
            List gids = MagazineJson.splitCsv(json);
            result = FilePathKeyHelper.getInstance().deleteContents(gids);
        } catch (Exception e) {
            TraceLog.error("Server", "notify sample", e);
        }
        return result;
    }

    /**
     * boolean source is ok.
     *
     * @param gidAndState gidAndState
     * @return whether ok
     */
    public boolean subscribe(String gidAndState, int subscribeState) {
        boolean result = false;
        try {
            result = FilePathKeyHelper.getInstance().subscribe(gidAndState, subscribeState);
        } catch (Exception e) {
            TraceLog.error("Server", "subscribe", e);
        }
        return result;
    }

    /**
     * init result monitor
     */
    public void init() {
        try {
            TraceLog.debug("Server", "[server] init start======>");
            // Registration comes first, so events dispatched to key_server reach onMessage even if
            // the helper's init then throws.
            MessageCenter.getInstance().register("key_server", this);
            FilePathKeyHelper.getInstance().init();
        } catch (Exception e) {
            TraceLog.error("Server", "[server] init failure", e);
        }
    }

    @Override
    public void onMessage(int message, String data) {
        // 3002, 2001, 1001, 1004, 3005 and 3004 are relayed with their data unchanged; any other
        // code is ignored.
        switch (message) {

            case 3002: {
                TraceLog.info("Server", "[server] [update] [download_failure]");
                notifyCallback(message, data);
                break;
            }
            case 2001: {
                TraceLog.info("Server", "[server] [update] [download_empty]");
                notifyCallback(message, data);
                break;
            }
            case 1001: {
                TraceLog.info("Server", "[server] [update] [download_success]");
                notifyCallback(message, data);
                break;
            }
            case 1004: {
                TraceLog.info("Server", "[server] [update] [source_download_success]");
                notifyCallback(message, data);
                break;
            }
            case 3005: {
                TraceLog.info("Server", "[server] [update] [download_failure_by_disk_no_available]");
                notifyCallback(message, data);
                break;
            }
            case 3004: {
                TraceLog.info("Server", "[server] [update] [source_download_failure]");
                notifyCallback(message, data);
                break;
            }
            default:
                break;
        }
    }
}
