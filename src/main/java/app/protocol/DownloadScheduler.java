/*
 * Keeps one process-wide registry of HttpHandler download handles keyed by id, plus a Vector of
 * ids in use. addHandler records the id and stores the handle. When the xUtils request pool is
 * busy and no in-use handle passes the priority check, it also widens the pool by one thread, up
 * to seven. getHandler looks handles up by id, and removeKey takes ids back out of the in-use
 * list.
 */
package app.protocol;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.task.Priority;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Download 任务调度器
 */
public class DownloadScheduler {

    private Logger logger = LoggerFactory.getLoggerByClass(this.getClass());

    /***
     * 单例对象
     */
    private static volatile DownloadScheduler instance;

    /***
     * 下载句柄集合
     */
    private final Map handlerMap = new HashMap<String, HttpHandler>();

    private DownloadScheduler() {
    }

    public static DownloadScheduler getInstance() {
        // Double-checked locking. The volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DownloadScheduler.class) {
                if (instance == null) {
                    instance = new DownloadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 获取下载句柄
     */
    HttpHandler getHandler(String id) {

        HttpHandler item = null;
        if (!TextUtils.isEmpty(id)) {
            item = (HttpHandler) handlerMap.get(id);
        }
        return item;
    }

    /**
     * 判断是否有正在下载或者更高优先级的需要下载
     */
    boolean hasCurrentOrHighPriority(Priority target) {

        // Scans a copy of the in-use ids. It returns true at the first handle whose priority the
        // target compares greater than or equal to.
        if (!keyQueue.isEmpty()) {
            String[] keys = (String[]) keyQueue.toArray(new String[keyQueue.size()]);
            for (String k : keys) {
                HttpHandler item = getHandler(k);
                logger.debug("[isHasCurrentOrHighPriority()] target:{}, item:{}", target, item.getPriority());
                if (target.compareTo(item.getPriority()) >= 0) {
                    logger.debug("[isHasCurrentOrHighPriority()] return true");
                    return true;
                }
            }
        }
        logger.debug("[isHasCurrentOrHighPriority()] return false");
        return false;
    }

    /**
     * 添加下载句柄
     */
    boolean addHandler(String id, HttpHandler handler, HttpUtils utils) {


        if (utils.isPoolBusy() && !hasCurrentOrHighPriority(handler.getPriority())) {
            // 动态改变下载连接数
            int max = utils.getRequestThreadPoolSize();
            // The pool grows by one per call: a pool of 5 becomes 6. At 7 it stays 7, and the log
            // still reports 7.
            if (max < 7) {
                max++;
                utils.configRequestThreadPoolSize(max);
            }
            logger.debug("[downloadPoolSize has increase to {}]", max);
        }

        boolean result = false;

        if (!TextUtils.isEmpty(id)) {

            // 记录当前下载句柄
            addKey(id);

            // A previous handle under the same id is replaced. If its state ordinal is at or
            // before LOADING an error is logged, but the new handle is stored anyway.
            Object oldItem = handlerMap.put(id, handler);
            if (oldItem != null) {
                HttpHandler item = (HttpHandler) oldItem;
                if (item.getState().ordinal() <= HttpHandler.State.LOADING
                        .ordinal())
                    logger.errorAuthored(LogTag.zhangbo, "HttpHandler is not null and is downloading", new Object[0]);
            }

            result = true;
        }

        return result;
    }

    /***
     * 正在使用的key的数据对象
     */
    private final Collection keyQueue = new Vector();

    /**
     * Duplicates are kept: adding an id twice leaves two entries, and removeKey drops only the
     * first.
     */
    void addKey(String id) {
        keyQueue.add(id);
    }

    void removeKey(String id) {
        keyQueue.remove(id);
    }
}
