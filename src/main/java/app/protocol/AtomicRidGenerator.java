/*
 * Hands out request ids from an AtomicLong that starts at 1. nextRid returns the current value and
 * then advances it, getRid only reads it, decrement subtracts an amount, and reset puts the
 * counter back to 1.
 */
package app.protocol;

import java.util.concurrent.atomic.AtomicLong;

public class AtomicRidGenerator implements RidGenerator {
    private Logger logger = LoggerFactory.getLoggerByClass(AtomicRidGenerator.class);
    private AtomicLong rid = new AtomicLong(1L);

    public AtomicRidGenerator() {
    }

    public long getRid() {
        long current = this.rid.get();
        logger.info("getRid :{}", Long.valueOf(current));
        return current;
    }

    public void decrement(long amount) {
        logger.info("decrement :{}", Long.valueOf(amount));
        this.rid.addAndGet(0L - amount);
    }

    public long nextRid() {
        long current = this.rid.getAndIncrement();
        logger.info("getRidAndIncrement :{}", Long.valueOf(current));
        return current;
    }

    public void reset() {
        this.rid.set(1L);
    }
}
