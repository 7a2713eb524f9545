package com.ralsalia.spacebase.utils;

public class VersionUtils {
}
