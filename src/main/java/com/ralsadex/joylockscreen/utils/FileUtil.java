package com.ralsadex.joylockscreen.utils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}
