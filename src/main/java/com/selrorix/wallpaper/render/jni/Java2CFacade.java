/*
 * Declares the native entry points of the render engine and caches the native version. LibraryUtil
 * calls initEngine, setIsDebug and enableShowStatus only after it has tried to load the libraries.
 */
package com.selrorix.wallpaper.render.jni;

import android.content.Context;

import com.selrorix.plugin.card.impl.action.IAction;

public class Java2CFacade {
    /**
     * -1 is the not-yet-queried marker that getNativeVersion tests. Only an UnsatisfiedLinkError
     * is turned into 0; any other throwable propagates.
     */
    private static int nativeVersionCache = -1;

    private static native int nativeVersion();

    /*
        查看so版本：
        如果so未加载，返回0；
        结果会被缓存。

    **/
    public static int getNativeVersion() {
        if (nativeVersionCache == -1) {
            try {
                nativeVersionCache = nativeVersion();
            } catch (UnsatisfiedLinkError error) {
                nativeVersionCache = 0;
            }
        }

        return nativeVersionCache;
    }


    public static native int initEngine(Context context);

    public static native void setIsDebug(boolean isDebug);

    public static native void enableShowStatus(boolean enable);

    public static native void setSearchPaths(String[] searchPaths);

    public static native void luaCallback(String cardId, String action, IAction[] actions);

}
