/*
 * Tallies the outcome of each item in a download run. Each increase method logs the count before
 * and after incrementing it, and getTotalCount adds the four outcome counters. downloadSize holds
 * the run's expected item count and is kept apart from the outcome counters. reset clears only the
 * outcome counters; downloadSize changes only through setDownloadSize or clearDownloadSize.
 */
package app.protocol;

public class MagazineDownloadInfo {

    private int finishCount = 0;
    private int pauseCount = 0;
    private int exceptionCount = 0;
    private int failCount = 0;
    /**
     * Expected number of items for the run. It is not part of getTotalCount.
     */
    private int downloadSize = 0;

    private Logger logger = LoggerFactory.getLoggerByClass(getClass());

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        logger.debug("[magazine_down_content] [download] [==========>setDownloadSize " +
                "downloadSize:{} this" +
                ".downloadSize:{}]", downloadSize, this.downloadSize);
        this.downloadSize = downloadSize;
    }

    public void increaseFinishCount(String id) {
        logger.debug("[magazine_down_content] [download] [id:{}==========>finish:{}]", id, finishCount);
        finishCount++;
        logger.debug("[magazine_down_content] [download] [id:{}<==========finished:{}]", id, finishCount);
    }

    public void clearDownloadSize(){
        logger.debug("[magazine_down_content] [download] [==========>clearDownloadSize]");
        this.downloadSize = 0;
    }

    public void increasePauseCount(String id) {
        logger.debug("[magazine_down_content] [download] [id:{}==========>pause:{}]", id, pauseCount);
        pauseCount++;
        logger.debug("[magazine_down_content] [download] [id:{}<==========pauseEd:{}]", id, pauseCount);
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void increaseExceptionCount(String id) {
        logger.debug("[magazine_down_content] [download] [id:{}==========>exception:{}]", id, exceptionCount);
        exceptionCount++;
        logger.debug("[magazine_down_content] [download] [id:{}<==========exceptionEd:{}]", id, exceptionCount);
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void increaseFailCount(String id) {
        logger.debug("[magazine_down_content] [download] [id:{}==========>fail:{}]", id, failCount);
        failCount++;
        logger.debug("[magazine_down_content] [download] [id:{}<==========failEd:{}]", id, failCount);
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Sum of finished, paused, exception and failed items, e.g. 3 + 1 + 0 + 1 = 5. Reaching
     * downloadSize means every expected item reported an outcome.
     */
    public int getTotalCount() {
        return finishCount + pauseCount + exceptionCount + failCount;
    }

    /**
     * Leaves downloadSize unchanged; call clearDownloadSize as well to start fully from zero.
     */
    public void reset() {
        logger.debug("[magazine_down_content] [download] [==========>reset]");
        finishCount = 0;
        pauseCount = 0;
        exceptionCount = 0;
        failCount = 0;
    }

    @Override
    public String toString() {
        return "MagazineDownloadInfo{" +
                "finishCount=" + finishCount +
                ", pauseCount=" + pauseCount +
                ", exceptionCount=" + exceptionCount +
                ", failCount=" + failCount +
                ", downloadSize=" + downloadSize +
                '}';
    }
}
