// Stand-in for xUtils 2 (com.lidroid.xutils, not served by a registry): one running download.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file on a pool thread (resuming an existing file with a Range request
 * when asked) and reports through its callback on that thread.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final String url;
    private final String target;
    private final boolean autoResume;
    private final Priority priority;
    private final RequestCallBack<File> callback;
    private volatile State state = State.WAITING;

    public HttpHandler(String url, String target, RequestParams params, boolean autoResume, RequestCallBack<File> callback) {
        this.url = params == null ? url : params.appendTo(url);
        this.target = target;
        this.autoResume = autoResume;
        this.priority = params == null ? Priority.DEFAULT : params.getPriority();
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public Priority getPriority() {
        return priority;
    }

    public void cancel() {
        if (state != State.SUCCESS && state != State.FAILURE) {
            state = State.CANCELLED;
        }
    }

    @Override
    public void run() {
        if (state == State.CANCELLED) {
            callback.onCancelled();
            return;
        }
        state = State.STARTED;
        callback.start();
        File file = new File(target);
        HttpURLConnection connection = null;
        try {
            long start = autoResume && file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new HttpException("http status " + code);
            }
            boolean append = code == 206;
            long total = connection.getContentLength() + (append ? start : 0);
            long current = append ? start : 0;
            state = State.LOADING;
            callback.onLoading(total, current, false);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long last = System.currentTimeMillis();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (state == State.CANCELLED) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - last >= callback.getRate()) {
                        last = System.currentTimeMillis();
                        callback.onLoading(total, current, false);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (state == State.CANCELLED) {
                callback.onCancelled();
                return;
            }
            callback.onLoading(total, current, false);
            state = State.SUCCESS;
            callback.onSuccess(new ResponseInfo<File>(file));
        } catch (HttpException e) {
            state = State.FAILURE;
            callback.onFailure(e, e.getMessage());
        } catch (IOException e) {
            state = State.FAILURE;
            callback.onFailure(new HttpException(e), e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
