package app.protocol;

import android.os.Handler;
import android.os.Looper;

/**
 * A watchdog (check_ui_thread): every 5 s it posts to the main thread and logs when the main
 * thread did not run the post within that time.
 */
public class UiCheckThread extends Thread {

    private static final Logger log = LoggerFactory.getLoggerByClass(UiCheckThread.class);
    private volatile boolean ran;

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            ran = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    ran = true;
                }
            });
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                return;
            }
            if (!ran) {
                log.warn("main thread blocked for 5 s");
            }
        }
    }
}
