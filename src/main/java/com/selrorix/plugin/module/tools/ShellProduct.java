/*
 * Holds one product identity (product name, package name and host name) in static fields for the
 * whole process, set at most once. init stores all three only while no product name is held;
 * otherwise it logs a warning and returns false. isShell and isEnable read the stored name, so
 * both report false until init has run with a non-null product name.
 */
package com.selrorix.plugin.module.tools;

import android.util.Log;

@Deprecated
public class ShellProduct
{
    private static final String TAG = "ShellProduct";

    private static String currentProductName = null;
    private static String currentPackageName = null;
    private static String currentHostName = null;

    public static String getCurrentProductHostName()
    {
        return currentHostName;
    }

    public static String getCurrentProductPackageName()
    {
        return currentPackageName;
    }

    /**
     * A null productName leaves the fields still open to a later init, because the guard only
     * checks currentProductName.
     */
    public static boolean init(String productName, String packageName, String hostName)
    {
        boolean init = true;
        if (ShellProduct.currentProductName != null)
        {
            Log.w(TAG, "only can be init once");
            init = false;
        }
        else
        {
            ShellProduct.currentProductName = productName;
            ShellProduct.currentPackageName = packageName;
            ShellProduct.currentHostName = hostName;
        }
        return init;
    }

    public static boolean isEnable(String productName)
    {
        // isShell is checked first, so equals never runs on a null stored name; a null productName
        // argument simply yields false.
        return isShell() && ShellProduct.currentProductName.equals(productName);
    }

    public static boolean isShell()
    {
        return (currentProductName != null);
    }
}
