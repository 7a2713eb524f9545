// Stand-in for xUtils 2 (com.lidroid.xutils, not served by a registry): starts downloads on a shared pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Downloads url into target; autoResume continues an existing target file. autoRename (naming
     * the file after the server's name) is not supported: the target name is kept.
     */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, params, autoResume, callback);
        POOL.execute(handler);
        return handler;
    }

    /** True when every pool thread is busy. */
    public boolean isPoolBusy() {
        return POOL.getActiveCount() >= POOL.getMaximumPoolSize();
    }

    public int getRequestThreadPoolSize() {
        return POOL.getMaximumPoolSize();
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > POOL.getMaximumPoolSize()) {
            POOL.setMaximumPoolSize(size);
            POOL.setCorePoolSize(size);
        } else {
            POOL.setCorePoolSize(size);
            POOL.setMaximumPoolSize(size);
        }
        return this;
    }
}
