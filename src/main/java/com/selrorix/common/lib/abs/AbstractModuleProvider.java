package com.selrorix.common.lib.abs;

import android.content.Context;
import android.content.Intent;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.IModule;

import app.protocol.AppContext;
import app.protocol.Logger;
import app.protocol.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;

/**
 * Base of every module provider: creates the module once (onCreate) however often it is looked
 * up, stops it (onStop), and guards cross-process work with a file lock named after the module.
 */
public abstract class AbstractModuleProvider implements IModuleProvider {

    private Logger log = LoggerFactory.getLoggerByClass(AbstractModuleProvider.class);

    private volatile boolean created = false;

    protected void onCreate() {
    }

    protected void onStop() {
    }

    @Override
    public boolean isEnable() {
        return moduleName().isEnable2();
    }

    @Override
    public boolean isExist() {
        return moduleName().isExists();
    }

    @Override
    public void createModule() {
        if (!created) {
            synchronized (this) {
                if (!created) {
                    created = true;
                    log.info("create module {}", moduleName());
                    onCreate();
                }
            }
        }
    }

    @Override
    public void startModule() {
        createModule();
    }

    @Override
    public void startModule(Intent intent) {
        startModule();
    }

    @Override
    public void finishModule() {
        destroyModule();
    }

    @Override
    public void destroyModule() {
        if (created) {
            created = false;
            onStop();
        }
    }

    @Override
    public void terminateModule() {
        destroyModule();
    }

    @Override
    public Context getContext() {
        return AppContext.getContext();
    }

    private File getLockFile() {
        return new File(getContext().getFilesDir(), moduleName().name() + ".lock");
    }

    @Override
    public FileLock tryLock() throws IOException {
        RandomAccessFile file = new RandomAccessFile(getLockFile(), "rw");
        FileLock lock = file.getChannel().tryLock();
        if (lock == null) {
            file.close();
        }
        return lock;
    }

    @Override
    public FileLock lock() throws FileNotFoundException {
        try {
            return new RandomAccessFile(getLockFile(), "rw").getChannel().lock();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            log.warn("lock {}", e);
            return null;
        }
    }

    @Override
    public void releaseLock(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
                lock.channel().close();
            } catch (IOException e) {
                log.warn("releaseLock {}", e);
            }
        }
    }

    @Override
    public boolean isAutoCreate() {
        return true;
    }

    @Override
    public IStatusProvider.ProcessType startProcess() {
        return IStatusProvider.ProcessType.main_page;
    }

    @Override
    public IModule proxyModule() {
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(this, args);
    }
}
