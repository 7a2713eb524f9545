package com.ralsalia.spacebase.utils;

public class OpenThirdPartyActivityUtils {

    /**
     * Comes from the simple class name, so renaming the class changes the log tag.
     */
    private static final String tag = OpenThirdPartyActivityUtils.class.getSimpleName();

}
