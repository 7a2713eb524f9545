/*
 * Loads the render engine's native libraries under a lock and then starts the engine through
 * Java2CFacade. The public loadLibrary picks two or three library names depending on the so_min
 * flag and loads each through the private loader. If native init is on, it then calls initEngine,
 * sets debug and status display, and logs the native version before setting loadFinished. The
 * private loader remembers successful names and falls back to resolving a path through the parent
 * class loader.
 */
package com.selrorix.wallpaper.render.jni;

import com.selrorix.render.lib.SelrorixRenderHelper;

import app.protocol.FeatureFlag;
import app.protocol.LogModule;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class LibraryUtil {
    private static Logger2 logger = LoggerFactory2
            .getLogger(LibraryUtil.class);
    /**
     * Names loaded successfully. It is used only by the private loader, which the public method
     * calls while holding loadLock.
     */
    private static Map loadedLibraries = new HashMap<String, Boolean>();
    private static boolean nativeInitEnabled = true;
    private static boolean loadFinished = false;

    private static ReentrantLock loadLock = new ReentrantLock();

    public static boolean isLoadFinish() {
        return loadFinished;
    }

    private static void loadLibrary(String so_path) {

        if (so_path != null) {
            Boolean loaded = (Boolean) loadedLibraries.get(so_path);
            // A name whose earlier attempts failed is never recorded, so every later call tries it
            // again.
            if (loaded == null || !loaded.booleanValue()) {
                logger.debug("doLoadLibrary5 so_path={}",
                        new Object[]{so_path});
                try {
                    System.loadLibrary(so_path);
                    loadedLibraries.put(so_path, true);
                } catch (Throwable e1) {
                    try {
                        logger.debug("load so from system step 1");
                        // Fallback: calls the protected ClassLoader.findLibrary reflectively on
                        // the parent of this class's loader to get a file path, then loads that
                        // path with System.load.
                        Method method = ClassLoader.class.getDeclaredMethod(
                                "findLibrary", new Class[]{String.class});

                        logger.debug("load so from system step 2");
                        method.setAccessible(true);
                        ClassLoader parent = LibraryUtil.class
                                .getClassLoader().getParent();
                        logger.debug("load so from system step 3 loader:{}",
                                new Object[]{parent});
                        String path = (String) method.invoke(parent, so_path);

                        logger.debug("load so from system step 4 path:{}",
                                new Object[]{path});
                        System.load(path);

                        loadedLibraries.put(so_path, true);

                        logger.debug("load so from system compatible one shell bug");
                    } catch (Throwable e) {
                        // Any failure in the fallback is only logged, and the caller moves on to
                        // the next library.
                        logger.verboseWithAuthor(LogModule.nibaogang, e);
                    }
                }
            }
        }

    }

    public static boolean loadLibrary() {

        try {
            loadLock.lock();
            logger.debug("loadLibrary[begin]");

            String[] libraries;
            // With so_min enabled, selrorix_media is left out.
            if(FeatureFlag.so_min.isEnabled()){
                libraries = new String[]{"selrorix_openglutil", "selrorix_render"};
            } else {
                libraries = new String[]{"selrorix_openglutil", "selrorix_render", "selrorix_media"};
            }

            if (libraries != null) {
                String libraryName;
                for (int length = libraries.length, i = 0; i < length; i++) {
                    libraryName = libraries[i];
                    logger.debug("loadLibrary library={} start", libraryName);
                    loadLibrary(libraryName);
                    logger.debug("loadLibrary library={} end", libraryName);
                }
            }
            // Runs after every load attempt, whether it succeeded or not. If a library is missing,
            // these native calls throw, the error leaves the method before loadFinished is set,
            // and finally still releases the lock.
            if (nativeInitEnabled) {
                logger.debug("loadLibrary call native method");
                Java2CFacade.initEngine(SelrorixRenderHelper.getContext());
                Java2CFacade.setIsDebug(FeatureFlag.log.isEnabled());
                Java2CFacade.enableShowStatus(FeatureFlag.render_show_status.isEnabled());
                logger.debug("loadLibrary so version : {}", new Object[]{Java2CFacade.getNativeVersion()});
            }
            loadFinished = true;
            logger.debug("loadLibrary[end]");
        } finally {
            loadLock.unlock();
        }
        // True on every normal return; individual library failures show only in the log.
        return true;
    }
}
