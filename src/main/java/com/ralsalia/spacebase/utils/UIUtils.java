package com.ralsalia.spacebase.utils;

public final class UIUtils {
}
