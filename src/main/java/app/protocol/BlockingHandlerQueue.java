/*
 * Buffers up to 1000 protocol handlers and gives them to a consumer in batches, behind an on/off
 * gate and a back-off schedule. While the queue is disabled, takeHandlers waits on a condition
 * that setEnabled(true) signals, and returns null if the queue is still disabled after the wait.
 * Each empty poll moves a retry index along waitTimes, so waits grow while nothing arrives, and
 * addHandler moves the index back to the start.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class BlockingHandlerQueue implements HandlerQueue {
    private static Logger logger = LoggerFactory.getLoggerByClass(BlockingHandlerQueue.class);
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition;
    private BlockingQueue<ProtocolHandler> queue;
    private int retryIndex = 0;
    private boolean enabled = false;
    /**
     * Poll timeouts in seconds, indexed by retryIndex. After five empty polls the index passes the
     * last entry, the wait becomes 0, and the queue is read with take() with no time limit.
     */
    private int[] waitTimes = new int[]{2, 4, 10, 30, 60};

    public BlockingHandlerQueue() {
        this.condition = lock.newCondition();
        this.queue = new ArrayBlockingQueue<ProtocolHandler>(1000);
    }

    /**
     * Returns null if the queue is disabled or the thread is interrupted at the gate. Otherwise it
     * returns the first handler, if one came within the wait, plus up to count more that are
     * already queued. That is at most count + 1 handlers, e.g. 3 for count 2, and the list may be
     * empty.
     */
    public List<ProtocolHandler> takeHandlers(int count) {
        long waitTime = 0L;
        if(this.retryIndex <= this.waitTimes.length - 1) {
            waitTime = (long)this.waitTimes[this.retryIndex];
        }

        logger.debug("waiting list Condition signal heartIndex:{} waitTime:{}", Integer.valueOf(this.retryIndex), Long.valueOf(waitTime));
        ArrayList handlers = new ArrayList(1);
        try {
            this.lock.lock();
            // The enabled check and the await run under the lock that setEnabled takes, so an
            // enable cannot slip in between them.
            if(!this.enabled) {
                logger.info("pop await");
                this.condition.await(waitTime, TimeUnit.SECONDS);
                if(!this.enabled) {
                    return null;
                }
            }
        } catch (InterruptedException e) {
            logger.errorAuthored(LogTag.nibaogang, e);
            Thread.currentThread().interrupt();
            return null;
        } finally {
            this.lock.unlock();
        }

        ProtocolHandler first;
        try {
            if(waitTime > 0L) {
                first = (ProtocolHandler)this.queue.poll(waitTime, TimeUnit.SECONDS);
            } else {
                first = (ProtocolHandler)this.queue.take();
            }
        } catch (InterruptedException e) {
            logger.errorAuthored(LogTag.nibaogang, e);
            Thread.currentThread().interrupt();
            first = null;
        }

        if(first != null) {
            handlers.add(first);
        } else {
            ++this.retryIndex;
        }

        for(int i = 0; i < count; ++i) {
            ProtocolHandler next = (ProtocolHandler)this.queue.poll();
            if(next == null) {
                break;
            }

            handlers.add(next);
        }

        return handlers;
    }

    public void addHandler(ProtocolHandler handler) {
        if(handler != null) {
            try {
                this.lock.lock();
                logger.debug("push a handler : {}", handler.getClass().getSimpleName());
                // ArrayBlockingQueue.add throws IllegalStateException when all 1000 slots are
                // full, and then the reset below is skipped.
                this.queue.add(handler);
                this.retryIndex = 0;
            } finally {
                this.lock.unlock();
            }

        }
    }

    public void setEnabled(boolean enabled) {
        try {
            this.lock.lock();
            if(enabled) {
                this.condition.signal();
            }

            logger.info("pop signal enable:{}", Boolean.valueOf(enabled));
            this.enabled = enabled;
        } finally {
            this.lock.unlock();
        }

    }
}
