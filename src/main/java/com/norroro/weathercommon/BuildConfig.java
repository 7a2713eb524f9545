package com.norroro.weathercommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
