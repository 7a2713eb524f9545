package com.ralsalia.spacebase.utils;

/**
 * Declares no members, so it holds no state or helpers.
 */
public class NetworkUtil {
}
