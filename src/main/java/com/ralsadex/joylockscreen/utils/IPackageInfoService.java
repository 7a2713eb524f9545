package com.ralsadex.joylockscreen.utils;

import android.graphics.drawable.Drawable;

/**
 * Icon and label lookup of installed packages.
 */
public interface IPackageInfoService {
    Drawable getAppIcon(String packageName);

    String getAppLabel(String packageName);
}
