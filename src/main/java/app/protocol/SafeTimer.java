/*
 * A java.util.Timer whose six scheduling overloads each delegate to Timer and catch any Exception,
 * logging it instead of letting it reach the caller.
 */
package app.protocol;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SafeTimer extends Timer {
    private Logger log = LoggerFactory.getLoggerByClass(SafeTimer.class);

    /**
     * Timer rejects a negative delay with IllegalArgumentException, a null task with
     * NullPointerException, and a task already scheduled or cancelled, or a cancelled timer, with
     * IllegalStateException; here each is only logged, so the caller sees a normal return while
     * the task never runs.
     */
    @Override
    public void schedule(TimerTask task, long delay) {
        try{
            super.schedule(task, delay);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }

    @Override
    public void schedule(TimerTask task, long delay, long period) {
        try{
            super.schedule(task, delay, period);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }

    /**
     * Timer allows a Date in the past and runs the task at once; a negative getTime is rejected
     * and, like other failures, only logged.
     */
    @Override
    public void schedule(TimerTask task, Date time) {
        try{
            super.schedule(task, time);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }

    @Override
    public void schedule(TimerTask task, Date firstTime, long period) {
        try{
            super.schedule(task, firstTime, period);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        try{
            super.scheduleAtFixedRate(task, delay, period);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }

    @Override
    public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
        try{
            super.scheduleAtFixedRate(task, firstTime, period);
        } catch (Exception e) {
            log.errorAuthored(LogTag.nibaogang,"",e);
        }
    }
}
