/*
 * Holds one static Context shared by every subclass through protected access.
 */
package com.ralsadex.joylockscreen.view.chargingview.handle;

import android.content.Context;

public abstract class SingleInstanceBase{
    protected static Context appContext;
}
